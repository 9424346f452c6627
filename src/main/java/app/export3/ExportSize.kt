/*
 * Maps a save type to an export resolution: 1 gives 1920, 2 gives 4096, and any other value gives
 * 0.
 */
package app.export3

/**
 * 导出分辨率档位。
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ExportSize {
    companion object {
        // 保存类型 1 -> 1920，2 -> 4096，其他 -> 0
        fun sizeFor(saveType: Int): Int = when (saveType) {
            1 -> 1920
            2 -> 4096
            else -> 0
        }
    }
}
