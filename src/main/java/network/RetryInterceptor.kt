/*
 * Sends the request again through the rest of the chain when it throws, sleeping with exponential
 * backoff between tries. When no try succeeds, it rethrows the last exception.
 */
package network

import android.util.Log
import kotlin.math.pow
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor(private val maxAttempts: Int) : Interceptor {

    companion object {

    }

    /**
     * With maxAttempts 3 the request is sent at most three times, waiting 2, 4 and 8 seconds after
     * each failure; with 0 or less the loop body still runs once.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Counted per request, since one interceptor instance serves every call
        var attemptCount = 0
        var response: Response? = null
        var exception: Exception? = null
        do {
            try {
                response = chain.proceed(chain.request())
                break
            } catch (e: Exception) {
                exception = e
                if (shouldRetry(e)) {
                    attemptCount++
                    Thread.sleep(backoffDelay(attemptCount))
                    Log.e("RetryInterceptor", "intercept: $attemptCount")
                    continue
                } else {
                    break
                }
            }
        } while (attemptCount < maxAttempts)

        // response stays null only after a caught exception, so exception is set whenever the
        // throw is reached.
        return response ?: throw exception!!
    }

    private fun shouldRetry(exception: Exception): Boolean {
        // Every exception is retried
        return true
    }

    private fun backoffDelay(attempt: Int): Long {
        // Exponential backoff
        return 2.0.pow(attempt.toDouble()).toLong() * 1000 // Delay in milliseconds
    }
}
