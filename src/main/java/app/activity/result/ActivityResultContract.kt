package app.activity.result

import android.content.Context
import android.content.Intent

/**
 * Subclasses override getSynchronousResult only when they can answer without a launch; the default
 * null means there is no such answer.
 */
public abstract class ActivityResultContract<I, O> {
    // 同步结果包装类
    public class SynchronousResult<out T>(public val value: T)

    // 核心抽象方法 - 创建 Intent
    public abstract fun createIntent(context: Context, input: I): Intent

    // 核心抽象方法 - 解析结果
    public abstract fun parseResult(resultCode: Int, intent: Intent?): O

    // 可选的同步结果获取方法
    public open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null
}
