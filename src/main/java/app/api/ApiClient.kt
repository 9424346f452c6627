package app.api

import app.callback2.ResultCallback
import app.error.ErrorMapper
import app.error2.ApiError
import app.files.JsonUtils
import app.init.AppBootstrap
import com.dranonix.art.generator.http.client.HttpSettings
import com.dranonix.art.generator.http.request.TokenGenerateRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Sends the app's requests to the AIGC gateway and the upload hosts, in the form of
 * ServerTaskRepository: a POST carries its JSON as a text/plain body to host + path, a GET goes to
 * host + path, an upload is a multipart form with a "file" part and a "data" part. Every answer is
 * the envelope {resultCode, msg, serN, data}: resultCode 100 hands data to onSuccess, any other
 * code (and any transport failure) reaches onError. Callbacks run on OkHttp's thread.
 */
object ApiClient {

    private const val RESULT_OK = 100
    private val TEXT = "text/plain; charset=utf-8".toMediaType()
    private val OCTET = "application/octet-stream".toMediaType()

    private val ownClient by lazy { OkHttpClient() }

    /** The app's shared client once AppBootstrap has it, else one of this object's own. */
    private val client: OkHttpClient
        get() = AppBootstrap.callback?.getHttpClient() ?: ownClient

    /**
     * Asks the gateway for a token with a TokenGenerateRequest (the text-art app id and an auth key
     * made now); the callback gets the token, or an empty text when none came.
     */
    @JvmStatic
    fun requestToken(callback: com.dranonix.art.generator.callback.ResultCallback<String>) {
        val request = TokenGenerateRequest()
        request.setAuthKey(System.currentTimeMillis())
        post(ServerConfig.apiBaseUrl, "/token/generate", JsonUtils.toJson(request), object : ResultCallback {
            override fun onError(error: ApiError) {
                callback.onResult("")
            }

            override fun onSuccess(result: String) {
                callback.onResult(try { JSONObject(result).optString("token") } catch (e: Exception) { "" })
            }
        })
    }

    fun postAigc(host: String, path: String, json: String, callback: ResultCallback?) {
        post(host, path, json, callback)
    }

    fun postUpload(host: String, path: String, json: String, callback: ResultCallback?) {
        post(host, path, json, callback)
    }

    /** A GET with a fresh nonce in its query, so that no cache between answers it. */
    fun getWithNonce(host: String, path: String, callback: ResultCallback?) {
        val separator = if (path.contains("?")) "&" else "?"
        val url = "$host$path${separator}nonce=${UUID.randomUUID()}"
        execute(Request.Builder().url(url).get().build(), callback)
    }

    fun uploadFile(host: String, path: String, file: File, callback: ResultCallback?) {
        upload(host, path, "{}", file, callback)
    }

    /** An upload whose data part describes the file: who sends it, for which task and feature. */
    fun uploadFileWithInfo(
        host: String, path: String, file: File,
        appId: String?, platform: Int, locale: String?, taskId: String?,
        bizType: String?, scene: String?, extra: Map<String, Any?>?,
        callback: ResultCallback?
    ) {
        val data = JSONObject()
            .put("appId", appId)
            .put("platform", platform)
            .put("locale", locale)
            .put("taskId", taskId)
            .put("bizType", bizType)
            .put("scene", scene)
        extra?.forEach { (key, value) -> data.put(key, value) }
        upload(host, path, data.toString(), file, callback)
    }

    private fun post(host: String, path: String, json: String, callback: ResultCallback?) {
        execute(Request.Builder().url("$host$path").post(json.toRequestBody(TEXT)).build(), callback)
    }

    private fun upload(host: String, path: String, data: String, file: File, callback: ResultCallback?) {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody(OCTET))
            .addFormDataPart("data", data)
            .build()
        execute(Request.Builder().url("$host$path").post(body).build(), callback)
    }

    private fun execute(request: Request, callback: ResultCallback?) {
        val call = try {
            client.newCall(request).also { it.timeout().timeout(HttpSettings.timeout.toLong(), TimeUnit.MILLISECONDS) }
        } catch (e: Exception) {
            fail(e, callback)
            return
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        it.body?.string() ?: ""
                    }
                } catch (e: IOException) {
                    fail(e, callback)
                    return
                }
                deliver(text, callback)
            }
        })
    }

    /** Unwraps the envelope; a body that isn't one is a failed answer. */
    internal fun deliver(text: String, callback: ResultCallback?) {
        val envelope = try {
            JSONObject(text)
        } catch (e: Exception) {
            fail(e, callback)
            return
        }
        val code = envelope.optInt("resultCode", RESULT_OK)
        if (code != RESULT_OK) {
            val serN = if (envelope.isNull("serN")) null else envelope.optString("serN")
            callback?.onError(ApiError(code, envelope.optString("msg"), serN))
            return
        }
        callback?.onSuccess(if (envelope.isNull("data")) "" else envelope.optString("data"))
    }

    private fun fail(e: Throwable, callback: ResultCallback?) {
        val apiException = ErrorMapper.toApiException(e)
        callback?.onError(ApiError(apiException.errCode, apiException.errMsg, apiException.errSerN))
    }
}
