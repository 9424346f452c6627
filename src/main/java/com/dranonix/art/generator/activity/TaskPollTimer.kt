/*
 * Polls dream task state for AiDreamLoading4Activity every 5 seconds over a countdown of
 * Int.MAX_VALUE ms, about 24.8 days. Each tick subtracts 5 from waitSeconds, and once it reaches
 * zero it sets stateQueryInProgress and queries every bean, sending ComfyUI tasks to their own
 * endpoint. Results go to onQueryDreamStateResult, and this class never clears the flag.
 */
package com.dranonix.art.generator.activity

import android.os.CountDownTimer
import app.api.ApiRequests
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.response.QueryDreamStateResponse

class TaskPollTimer internal constructor(private val activity: AiDreamLoading4Activity) :
    CountDownTimer(Int.MAX_VALUE.toLong(), 5 * 1000L) {
    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        // While a query is in flight the tick is skipped, so waitSeconds also stops counting down.
        if (activity.stateQueryInProgress) {
            return
        }
        // Example: waitSeconds 12 becomes 7, then 2, then -3, so the query fires on the third
        // tick.
        activity.waitSeconds = activity.waitSeconds - 5
        if (activity.waitSeconds <= 0) {
            activity.stateQueryInProgress = true
            activity.beans.forEach { task ->
                val callback = ApiRequests.ResponseCallback<QueryDreamStateResponse> { response, base ->
                    onQueryResult(response, base)
                }
                if (task.isComfyUITask()) {
                    ApiRequests.queryComfyDreamState(task.getLoadingTaskId(), callback)
                } else {
                    ApiRequests.queryDreamState(task.getLoadingTaskId(), callback)
                }
            }
        }
    }


    private fun onQueryResult(response: QueryDreamStateResponse?, responseBase: ResponseBase) {
        activity.onQueryDreamStateResult(response, responseBase)
    }
}
