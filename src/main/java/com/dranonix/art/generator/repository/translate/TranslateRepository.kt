/*
 * Translates text into one or more strings by trying backends in a fixed order, and takes the
 * first result that is not null. Each backend function turns a callback request into a suspend
 * call. A timer coroutine races against that callback, and a per-call AtomicBoolean lets only the
 * first of the two resume the continuation. A backend returns null when it fails or times out,
 * which moves startTranslate on to the next backend. The final result, or null, goes to the
 * caller's callback on an IO thread.
 */
package com.dranonix.art.generator.repository.translate

import android.util.Log
import app.api.ApiRequests
import app.log2.LogBuffer
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.request.QWenTranslateRequest
import com.dranonix.art.generator.http.response.QWenTranslateResponse
import com.dranonix.art.generator.http.response.TranslateAIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.util.concurrent.atomic.AtomicBoolean
import translation.TransApi
import callback.ProgressCallback

object TranslateRepository {

    /**
     * resultList is null when every backend in the chosen chain returned null.
     */
    interface TranslateCallback {
        fun onTranslated(resultList: List<String>?)
    }

    /**
     * Mode 0 tries AI, then QWen, then Baidu, and any other mode skips the AI step. The backends
     * run one after another, so the worst case for mode 0 is 5 + 3 + 3 = 11 seconds and for other
     * modes 3 + 3 = 6 seconds.
     */
    fun startTranslate(text: String, mode: Int, cb: TranslateCallback?) {
        // The function returns at once. The chain runs in a new scope that belongs to no
        // lifecycle, and cb is called later from that coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            var resultList: List<String>? = null
            if (mode == 0) {
                Log.e("TranslateRepository", "startTranslate: translateWithAI()")
                resultList = translateWithAI(text)
                if (resultList == null) {
                    resultList = translateWithQWen(text)
                }
                if (resultList == null) {
                    resultList = translateWithBaidu(text)
                }
            } else {
                Log.e("TranslateRepository", "startTranslate: translateWithQWen?:Baidu()")
                resultList = translateWithQWen(text)
                if (resultList == null) {
                    resultList = translateWithBaidu(text)
                }
            }
            cb?.onTranslated(resultList)
        }
    }

    /**
     * ChatGPT 翻译（带5秒超时）
     */
    suspend fun translateWithAI(text: String): List<String>? = suspendCancellableCoroutine { cont ->
        val resumed = AtomicBoolean(false)
        // ChatGPT 翻译请求
        ApiRequests.translateText(text, object : ApiRequests.ResponseCallback<TranslateAIResponse> {
            override fun onResult(result: TranslateAIResponse?, responseBase: ResponseBase?) {
                // The callback and the timer both reach this flag, and the one that flips it first
                // is the only one that resumes cont, because resuming a continuation twice throws.
                if (resumed.compareAndSet(false, true)) {
                    result?.let {
                        val dst = it.translateResult
                        // A successful AI reply becomes a one-element list holding the translated
                        // string.
                        val list = ArrayList<String>().apply { add(dst) }
                        Log.e("janedoe qwen", "GPT翻译成功: text -> ${it.translateResult}")
                        LogBuffer.append("GPT翻译成功: text -> ${it.translateResult}")
                        cont.resume(list)
                    } ?: cont.resume(null)  // result 为 null 时直接返回 null
                }
            }
        })

        // 启动超时协程：5秒后如果 AI 未返回，返回 null
        CoroutineScope(Dispatchers.IO).launch {
            // This timer is not cancelled when the callback wins; after the delay it finds cont
            // already resumed and does nothing.
            delay(5000)
            // The callback may already have won, and then this compareAndSet fails and nothing
            // happens after the 5000 ms delay.
            if (resumed.compareAndSet(false, true)) {
                cont.resume(null) // 超时返回 null
                Log.e("janedoe qwen", "GPT超时，用QWen去了: $text")
                LogBuffer.append("GPT超时，用QWen去了: $text")
            }
        }
    }


    suspend fun translateWithBaidu(text: String): List<String>? = suspendCancellableCoroutine { cont ->
        val resumed = AtomicBoolean(false)
        // The source language is detected automatically and the target is English.
        TransApi.translate(text, "auto", "en", object : ProgressCallback<List<String>> {
            override fun onResult(resultList: List<String>) {
                if (resumed.compareAndSet(false, true)) {  // 确保只resume一次
                    // An empty list is still resumed as a non-null result, so startTranslate
                    // treats it as success and passes it to the callback.
                    if (resultList.isNotEmpty()) {
                        Log.e("janedoe qwen", "百度成功: $text -> ${resultList[0]}")
                        LogBuffer.append("百度成功: $text -> ${resultList[0]}")
                    }
                    cont.resume(resultList)  // 返回结果
                }
            }
        })

        // This is the 3000 ms timeout for Baidu, and it races the callback above through the same
        // flag.
        CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
            if (resumed.compareAndSet(false, true)) {  // 如果还没返回结果，处理超时情况
                cont.resume(null)
                Log.e("janedoe qwen", "百度超时，跳过翻译: $text")
                LogBuffer.append("百度超时，跳过翻译: $text")
            }
        }
    }



    /**
     * 通义千问 翻译（带3秒超时）
     */
    suspend fun translateWithQWen(text: String): List<String>? = suspendCancellableCoroutine { cont ->
        val resumed = AtomicBoolean(false)
        ApiRequests.translateQWen(QWenTranslateRequest(text = text), object : ApiRequests.ResponseCallback<QWenTranslateResponse> {
            override fun onResult(result: QWenTranslateResponse?, response: ResponseBase?) {
                // Only one of the two branches below runs, because they test result for non-null
                // and for null.
                if (resumed.compareAndSet(false, true)) {
                    result?.let {
                        Log.e("janedoe qwen", "qwen成功: $text -> ${it.translateResult}")
                        LogBuffer.append("qwen成功: $text -> ${it.translateResult}")
                        // If translateResult is null this resumes with null, so startTranslate
                        // falls back to Baidu.
                        cont.resume(it.translateResult?.let { result ->
                            ArrayList<String>().apply { add(result) }
                        })
                    }
                    // A null result, for example a failed request, resumes with null so that
                    // startTranslate falls back to Baidu.
                    if (result == null) {  // 如果 result 为 null，提前调用 resume
                        Log.e("janedoe qwen", "qwen失败: $text")
                        LogBuffer.append("qwen失败: $text")
                        cont.resume(null)  // 提前返回 null
                    }
                }
            }
        })

        CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
            // A QWen reply that arrives after this point is dropped, because the flag is already
            // set.
            if (resumed.compareAndSet(false, true)) {  // 超过 3 秒后再调用
                cont.resume(null)  // 超时返回 null
                Log.e("janedoe qwen", "qwen超时，用百度去了: $text")
                LogBuffer.append("qwen超时，用百度去了: $text")
            }
        }
    }


}
