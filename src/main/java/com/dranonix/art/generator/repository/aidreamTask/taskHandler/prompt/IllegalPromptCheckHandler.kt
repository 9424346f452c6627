/*
 * Gates the task chain on a remote moderation check of the user's prompt, when moderation is
 * enabled. The server reply and a 3-second timer race for one shared `InspectResultCallback`, and
 * whichever reaches it first decides the outcome. A failed reply, a missing reply or the timeout
 * lets the task continue. Only a successful reply whose map does not mark the prompt `false` stops
 * the task with `ILLEGAL_PROMPT`. Any other input, and the case where moderation is turned off, is
 * forwarded at once.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt

import android.text.TextUtils
import androidx.core.util.Consumer
import app.api.ApiRequests
import com.dranonix.art.generator.http.request.IllegalPromptInspectRequest
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode

class IllegalPromptCheckHandler<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        if (ProvisionalNoticeManager.instance.isGptModerationEnabled()) {
            if (resultData is TaskData) {
                val prompt = resultData.promptInput.prompt
                if (!TextUtils.isEmpty(prompt)) {
                    val resultCallback = InspectResultCallback(resultData)
                    // Only the last four digits of the millisecond clock are logged, so 123456789
                    // is logged as 6789.
                    Logger.logInfo("jdoe GPTInspector", "prompt GPT\u5ba1\u6838\u5f00\u59cb\uff0ctimeStamp = " + System.currentTimeMillis() % 10000)
                    val promptInfoRequest = IllegalPromptInspectRequest(input = listOf(prompt))
                    ApiRequests.inspectIllegalPrompt(promptInfoRequest) { data, baseResponse ->
                        if (baseResponse == null || !baseResponse.isSuccessful) {
                            resultCallback.accept(true)
                        } else {
                            val illegalMap = data.ifIllegal
                            // The prompt passes only if the map holds this exact prompt string
                            // mapped to `false`. A missing key, or a value of `true`, counts as
                            // illegal.
                            if (illegalMap != null && illegalMap[prompt] == false) { //合法prompt
                                resultCallback.accept(true)
                            } else {
                                resultCallback.accept(false)
                            }
                        }
                    }
                    // 超时后放行
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(3000)
                        resultCallback.accept(true)
                        Logger.logInfo("jdoe GPTInspector", "prompt GPT\u5ba1\u6838\u8d85\u65f6\uff01timeStamp = " + System.currentTimeMillis() % 10000)
                    }
                } else {
                    forwardToNext(resultData)
                }
            } else {
                forwardToNext(resultData)
            }
        } else {
            forwardToNext(resultData)
        }
    }

    /**
     * Turns the first of possibly two results into exactly one chain action: either forwarding the
     * task or reporting an illegal prompt.
     */
    private inner class InspectResultCallback(private val resultData: T) : Consumer<Boolean> {
        /**
         * Shared between the network callback and the timer coroutine, which may run on different
         * threads.
         */
        private val notified = AtomicBoolean(false)
        override fun accept(suc: Boolean) {
            // Only the first caller flips false to true. Every later call returns without
            // forwarding or notifying a second time.
            if (!notified.compareAndSet(false, true)) return
            if(suc == true){
                forwardToNext(resultData)
            }else{
                notifyStatus(TaskErrorCode.ILLEGAL_PROMPT)
            }
        }
    }

}
