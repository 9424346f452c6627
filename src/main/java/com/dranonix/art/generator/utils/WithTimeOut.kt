/*
 * Races a suspending block against a timer and resumes the caller with whichever finishes first:
 * the block's result, or null once the delay passes. Both racers run as children of one coroutine
 * launched in the caller's context.
 */
package com.dranonix.art.generator.utils

import kotlinx.coroutines.*

@Suppress("DeferredResultUnused")
object WithTimeOut {

    //在设定时间内监听成功依旧返回正常结果，在该时间内没监听到则返回null。
    suspend fun <T> withTimeOutOrNullAndCancel(
        time: Long,
        block: suspend () -> T?
    ): T? =
        suspendCancellableCoroutine { continuation ->
            CoroutineScope(continuation.context).launch {
                async {
                    // The delay is in milliseconds, as kotlinx.coroutines' delay takes it.
                    delay(time)
                    if (continuation.isActive) continuation.resume(null, null)
                    this@launch.cancel()
                }
                // The other child is cancelled together with this scope when either one finishes.
                async {
                    val result = block()
                    // The isActive check keeps the block from resuming a continuation that the
                    // timer has already resumed with null.
                    if (continuation.isActive) continuation.resume(result, null)
                    // Cancelling the parent also cancels the timer child.
                    this@launch.cancel()
                }
            }
        }

}
