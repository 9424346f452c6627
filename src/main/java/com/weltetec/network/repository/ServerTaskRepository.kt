/*
 * Runs HTTP requests to a server on a background coroutine and reports each outcome through a
 * ResultCallback. The public uploadFile, get and post all go through executeServerTask, which
 * encrypts the body (except for GET) and the non-empty header values, then calls
 * executeServerRequest. That method gets a token, builds signed request info, picks the ApiService
 * call by request method, decrypts the reply and calls onSuccess. On failure it maps the exception
 * and either retries once after an expired-token code or calls onError. The encryptor, token cache
 * and token repository are created once in init and shared by every request made through one
 * instance.
 */
package com.weltetec.network.repository

import android.os.Build
import android.text.TextUtils
import app.error.ApiException
import app.error.ErrorCode
import app.error.ErrorMapper
import com.weltetec.network.encrypt.ServerEncrypt
import com.weltetec.network.repository.http.HeaderHttpRepository
import java.io.File
import java.util.Locale
import app.init.AppBootstrap
import app.init.HttpClientProvider
import kc.ApiService
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.callback2.ProgressUploadCallback
import app.callback2.ResultCallback
import app.network2.HeaderConfig as ClientConfig
import app.network2.ExtraArg as ExtraArgs2
import app.network2.RequestMethod
import app.network2.SecurityConfiguration as SecurityConfig
import app.error2.ApiError
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import qc.IndexedFileRequestBody
import qc.ProgressFileRequestBody

/**
 *
 * 服务器任务仓库类。 这是获取和执行请求的方式。
 *
 */
class ServerTaskRepository private constructor(
    securityConfiguration: SecurityConfig, okHttpClientProvider: HttpClientProvider
) : BaseRepository() {

    // 属性
    // 安全配置对象
    private val securityConfig: SecurityConfig

    // OK HTTP 客户端提供者
    private val okHttpClientProvider: HttpClientProvider

    // 服务器加密对象
    private val encryptor: ServerEncrypt

    // 任务对象
    private val job = SupervisorJob()

    // 协程作用域
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)

    // SP缓存仓库
    private val tokenCache: SpCacheRepository

    // 令牌仓库
    private val tokenService: TokenRepository

    // 客户端 ID
    private val clientId: String

    /**
     * The constructor is private, so create2 is the only way to build an instance, and each call
     * gets its own SupervisorJob scope, token cache and token repository.
     */
    companion object {
        @JvmStatic
        fun create2(config: SecurityConfig): ServerTaskRepository {
            // The HTTP client provider is always taken from AppBootstrap.callback rather than
            // passed in by the caller.
            val okHttpClientProvider = AppBootstrap.callback
            return ServerTaskRepository(config, okHttpClientProvider)
        }
    }

    // 初始化
    init {
        // 初始化安全配置对象
        this.securityConfig = securityConfiguration
        // 初始化 OK HTTP 客户端提供者
        this.okHttpClientProvider = okHttpClientProvider
        // 初始化服务器加密对象
        this.encryptor = ServerEncrypt()
        // 初始化SP缓存仓库
        this.tokenCache = SpCacheRepository()
        // 初始化令牌仓库
        this.tokenService = TokenRepository(
            okHttpClientProvider, encryptor, securityConfiguration, tokenCache
        )
        // 初始化客户端 ID
        this.clientId = tokenCache.getDeviceId()
    }

    /**
     * 上传文件
     *
     * @param host   主机地址
     * @param url    请求路径
     * @param data   要提交的数据
     * @param file   要上传的文件
     * @param extra  其他参数
     * @param callback   回调接口
     */
    fun uploadFile(
        host: String,
        url: String,
        data: String,
        file: File,
        extra: ExtraArgs2?,
        callback: ResultCallback?
    ) {
        // A single file is wrapped in a one-element list, so the upload later takes the
        // single-part branch with form field "file".
        executeServerTask(host, url, data, listOf(file), extra, RequestMethod.FILE_UPLOAD, callback)
    }

    /**
     * 发起GET请求
     *
     * @param host  主机地址
     * @param url   请求路径
     * @param extra 其他参数
     * @param callback  回调接口
     */
    operator fun get(host: String, url: String, extra: ExtraArgs2?, callback: ResultCallback?) {
        // The url is passed as the data argument; GET data is not encrypted, so this url string is
        // what createRequestInfo signs.
        executeServerTask(host, url, url, null, extra, RequestMethod.GET, callback)
    }

    /**
     * 发起POST请求
     *
     * @param host         主机地址
     * @param url          请求路径
     * @param data         请求体内容
     * @param extra        其他参数
     * @param callback         回调接口
     */
    fun post(
        host: String,
        url: String,
        data: String,
        extra: ExtraArgs2?,
        callback: ResultCallback?
    ) {
        // The POST body is encrypted later in executeServerTask before the request is made.
        executeServerTask(host, url, data, null, extra, RequestMethod.POST, callback)
    }

    /**
     * 执行服务器请求，并处理响应结果。
     *
     * @param host 服务器主机地址
     * @param url 请求的URI路径
     * @param encryptData 加密后的请求参数
     * @param files 待上传的文件列表（如果有）
     * @param extraArg 其他扩展参数（如请求头、进度回调接口等）
     * @param requestMethod 请求方法（GET、POST或文件上传）
     * @param callback 回调接口，用于接收正常或异常的响应结果
     */
    private suspend fun executeServerRequest(
        host: String,
        url: String,
        encryptData: String,
        files: List<File>?,
        extraArg: ExtraArgs2?,
        requestMethod: RequestMethod,
        callback: ResultCallback?
    ) {
        // The block evaluates to the decrypted response on success or to null on any caught
        // exception. A null result means the callback was already notified or a retry took over.
        val result = withContext(Dispatchers.IO) {
            try {
                // 获取token
                log("开始获取token")
                val localToken: String = tokenCache.getAccessToken(securityConfig.apiName)
                // The cache is checked before getAccessToken so that tokenTimeLog is reported only
                // when no token was cached yet.
                val isRemoteToken = localToken.isEmpty()
                val startTime = System.currentTimeMillis()
                val token: String = tokenService.getAccessToken()
                // 如果是远程token，报告回调
                if (isRemoteToken) extraArg?.tokenTimeLog?.invoke(startTime, System.currentTimeMillis())

                // The signature inside the request info is computed over encryptData, which is the
                // encrypted body for POST and upload, and the raw url for GET.
                val requestInfo: ClientConfig = createRequestInfo(token, encryptData)
                // 创建请求头
                val requestRepository = HeaderHttpRepository(
                    okHttpClientProvider, host, requestInfo, extraArg?.headerMap
                )
                log("开始提交任务到服务器")
                // 创建API服务
                val apiService: ApiService = requestRepository.apiService

                // 根据请求方法选择请求类型
                val result: String? = when (requestMethod) {
                    RequestMethod.POST -> {
                        // POST请求
                        val data =
                            RequestBody.create("text/plain".toMediaTypeOrNull(), encryptData)
                        requestResponse { apiService.post("$host$url", data) }
                    }
                    // If files is null, let is skipped and the branch yields null, which is then
                    // passed to decrypt unchanged.
                    RequestMethod.FILE_UPLOAD ->
                        // 上传文件
                        files?.let {
                            val data =
                                RequestBody.create("text/plain".toMediaTypeOrNull(), encryptData)
                            // An empty list goes to the else branch, where files[0] throws
                            // IndexOutOfBoundsException. The catch block below turns that into an
                            // onError call.
                            if (files.size > 1) {
                                // 如果有多个文件
                                val parts = files.mapIndexed { index, file ->
                                    return@mapIndexed buildIndexedFilePart(
                                        file, index, files.size, callback
                                    )
                                }
                                // Each part is built with its index and the total count. For three
                                // files the parts get indexes 0, 1 and 2 with count 3.
                                requestResponse { apiService.uploadFiles("$host$url", parts, data) }
                            } else {
                                // 如果只有一个文件
                                val filePart = buildFilePart(files[0], callback)
                                requestResponse { apiService.uploadFile("$host$url", filePart, data) }
                            }
                        }

                    RequestMethod.GET ->
                        // GET请求
                        requestResponse { apiService.get("$host$url") }
                }

                // 解密响应结果
                log("任务提交成功，开始解密返回值")
                // Decryption uses the clientId field, which is the device id read once in init,
                // while encryptData reads the device id again on every call.
                val deResult = encryptor.decrypt(result, securityConfig.clientSecret, clientId)
                log("解密返回值成功,result: $deResult")

                deResult
            } catch (throwable: Exception) {
                val e = throwable
                // 处理异常
                if (e is ApiException) {
                    log("请求异常:error: ${e.errMsg},code:${e.errCode} ,url->  $url")
                } else {
                    log("请求异常:error: ${e.message},url->  $url")
                }
                // Every exception is turned into an ApiException here so that both branches below
                // can read errCode, errMsg and errSerN.
                val apiEx = ErrorMapper.toApiException(e)
                if (apiEx.isAuthError()) {
                    // A retry happens only on the first expiry. The retry runs under CoroutineName
                    // "tokenRetry", and the inner withContext(IO) inherits that name. So a second
                    // TOKE_EXPIRED falls through to the else branch and reaches onError instead of
                    // looping.
                    if (apiEx.errCode == ErrorCode.TOKE_EXPIRED.code &&
                        coroutineContext[CoroutineName]?.name != "tokenRetry"
                    ) {
                        // token过期，重新请求
                        log("token过期,清除本地缓存，重新请求")
                        // The cached token is cleared before the retry so that tokenService has to
                        // supply a new token.
                        tokenCache.clearAccessToken(securityConfig.apiName)
                        withContext(CoroutineName("tokenRetry")) {
                            // The retry calls executeServerRequest directly, not
                            // executeServerTask, so the already encrypted payload and headers are
                            // reused without being encrypted a second time. The retry delivers its
                            // own onSuccess or onError.
                            executeServerRequest(host, url, encryptData, files, extraArg, requestMethod, callback)
                        }
                    } else {
                        // token 异常，报告异常
                        if (ErrorCode.isAuthFailure(apiEx.errCode)) {
                            // 清除本地token缓存并报告错误回调
                            log("token异常,清除本地缓存，下次将重新请求")
                            // Only codes that ErrorCode.isAuthFailure accepts clear the token.
                            // Other auth errors keep the cached token and only report the error.
                            tokenCache.clearAccessToken(securityConfig.apiName)
                        }
                        callback?.onError(ApiError(apiEx.errCode, apiEx.errMsg, apiEx.errSerN))
                    }
                } else {
                    // 报告普通错误回调
                    callback?.onError(ApiError(apiEx.errCode, apiEx.errMsg, apiEx.errSerN))
                }
                // Returning null keeps the outer call from calling onSuccess, even when the nested
                // retry already succeeded.
                null
            }
        }
        // 处理请求结果
        log("请求结果:$result")
        // A null result means nothing is reported here, because the failure or retry path has
        // already handled the callback.
        result?.let {
            // 收到正常请求结果，报告回调
            callback?.onSuccess(it)
        }
    }

    /**
     * 执行服务器请求任务
     * @param host 服务器地址
     * @param url 要执行的接口URI
     * @param data 要提交的数据。如果是 GET 请求类型，该数据不加密
     * @param extraArg 执行请求任务可能包含的自定义参数
     * @param files 待上传的文件列表（如果有）
     * @param requestMethod 请求类型：[RequestMethod]
     * @param callback      请求结果的回调接口
     */
    private fun executeServerTask(
        host: String, url: String, data: String,
        files: List<File>?,
        extraArg: ExtraArgs2?,
        requestMethod: RequestMethod,
        callback: ResultCallback?
    ) {
        // 启动协程来执行请求任务
        scope.launch {
            log("开始任务：host: $host ,uri:$url")
            // 加密请求数据
            log("开始加密")
            var encryptedPayload: String
            // The when covers all three RequestMethod values, so encryptedPayload is always
            // assigned before use.
            when (requestMethod) {
                // GET data is sent as is, because a GET request has no body to encrypt.
                RequestMethod.GET -> encryptedPayload = data
                RequestMethod.FILE_UPLOAD -> encryptedPayload = encryptData(data)
                RequestMethod.POST -> encryptedPayload = encryptData(data)
            }

            val originHeaders = extraArg?.headerMap
            // Headers are processed only when both extraArg and its headerMap are non-null.
            // Otherwise the request goes out with no extra headers to encrypt.
            if (extraArg != null && originHeaders != null) {
                // Entries whose value is null or empty are dropped, so they are not encrypted and
                // not sent.
                val nonEmptyHeaders =
                    originHeaders.filterValues { value -> !TextUtils.isEmpty(value) }
                // LinkedHashMap keeps the remaining headers in the caller's original order.
                val encryptedHeaders: MutableMap<String, String> =
                    LinkedHashMap(nonEmptyHeaders.size)

                for ((key, value) in nonEmptyHeaders) {
                    // Header values are encrypted with the configured clientId, unlike the body,
                    // which uses the device id.
                    encryptedHeaders[key] = encrypt(
                        value,
                        securityConfig.clientSecret,
                        securityConfig.clientId
                    )
                }
                // 替换原有的headers
                originHeaders.clear()
                // The caller's own map is replaced in place. After this call it holds only the
                // encrypted, non-empty entries, and that same map reaches HeaderHttpRepository
                // later.
                originHeaders.putAll(encryptedHeaders)
            }

            log("加密数据完成")
            // This runs only after encryption has finished, so the request sees the encrypted
            // payload and the rewritten headers.
            executeServerRequest(
                host, url, encryptedPayload, files, extraArg,
                requestMethod, callback
            )
        }
    }

    /**
     * 创建请求信息对象
     *
     * @param token 访问令牌
     * @param encryptData 用于生成签名的请求数据
     * @return 请求信息对象
     */
    private fun createRequestInfo(token: String, encryptData: String): ClientConfig {
        // The country code comes from the default JVM locale at the moment each request is built.
        val countryCode = Locale.getDefault().country
        val currentTime: Long = System.currentTimeMillis()
        val deviceModel = Build.MODEL
        // The same currentTime value is used for the signature and stored in the request info, so
        // the two always match.
        val signature =
            encryptor.sign(encryptData, securityConfig.clientSecret, currentTime.toString())
        val version: Int = securityConfig.platform
        // 创建并返回请求信息对象
        return ClientConfig(
            securityConfig.clientId, securityConfig.clientVersion,
            clientId, token, countryCode,
            currentTime, deviceModel, version,
            signature
        )
    }

    /**
     * 构建文件部分
     *
     * @param file 要上传的文件
     * @param callback 进度回调函数
     * @return 构建的 [MultipartBody.Part]
     */
    private fun buildFilePart(file: File, callback: ResultCallback?): MultipartBody.Part {
        // A ProgressUploadCallback gets a body that reports upload progress. Any other callback,
        // or null, gets a plain octet-stream body.
        val fileRequestBody = if (callback is ProgressUploadCallback) {
            val uploadCallback = callback as ProgressUploadCallback
            ProgressFileRequestBody(
                file, uploadCallback
            )
        } else {
            val mediaType = "application/octet-stream".toMediaTypeOrNull()
            RequestBody.create(mediaType, file)
        }
        // A single upload uses the form field name "file", while multi-file uploads use "files".
        return MultipartBody.Part.createFormData("file", file.name, fileRequestBody)
    }

    /**
     *
     * 构建带索引的文件部分。如果回调是 [ProgressUploadCallback]，使用带进度回调的文件请求体；
     * 否则，使用带媒体类型的请求体
     *
     * 参数：
     *
     * - 文件：[File]
     * - index: 文件索引
     * - count：文件总数
     * - callback: [ResultCallback]
     */
    private fun buildIndexedFilePart(
        file: File, index: Int, count: Int, callback: ResultCallback?
    ): MultipartBody.Part {
        val fileRequestBody =
            if (callback is ProgressUploadCallback) {
                // The smart cast from the is-check already gives this value the
                // ProgressUploadCallback type that IndexedFileRequestBody needs.
                val progressCallback = callback
                IndexedFileRequestBody(
                    file, index, count, progressCallback
                )
            } else {
                val mediaType = "application/octet-stream".toMediaTypeOrNull()
                RequestBody.create(mediaType, file)
            }
        // Every part from a multi-file upload shares the field name "files" and keeps its own file
        // name.
        return MultipartBody.Part.createFormData("files", file.name, fileRequestBody)
    }

    /**
     * 加密数据
     * @param data 待加密的数据
     * @param clientSecret 客户端密钥
     * @param clientId 客户端 ID
     * @return 加密后的数据
     */
    private suspend fun encrypt(
        data: String?,
        clientSecret: String?,
        clientId: String): String = run {
			// 在默认调度器中执行加密操作
			return@run withContext(Dispatchers.Default) {
						// This runs on Dispatchers.Default, the same dispatcher the launching
						// scope already uses.
						encryptor.encrypt(data, clientSecret, clientId)
			}
	}

	/**
	* 加密数据
	* 
	* @param data 待加密的数据
	* @return 加密后的数据
	*/
    private suspend fun encryptData(data: String): String = run {
		// 在默认调度器中执行加密操作
		return@run withContext(Dispatchers.Default) {
			// The device id is read from the cache again on every call instead of using the
			// clientId field.
			encryptor.encryptData(
				data, securityConfig.clientSecret, tokenCache.getDeviceId()
			)
		}
	}
}
