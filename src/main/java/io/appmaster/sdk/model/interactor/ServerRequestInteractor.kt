/*
 * Sends the SDK's server calls over Retrofit and reports each outcome through a caller-supplied
 * callback rather than a return value. The two serverRequest overloads enqueue asynchronous calls
 * to a numbered request path. The suspend methods that take a BffEndpoint build a fresh Retrofit
 * instance for each call, sign it with JWTManager, and pass the first response to executeRequest.
 * When an endpoint requires encryption, executeRequest uses that first response to derive an AES
 * key, resends the body encrypted, checks the server signature with checkPlhAndRto and decrypts
 * the reply, so the jti created for the first request must be the one passed along. The generic
 * HTTP, file download, multipart upload and system-status calls skip that step and map the raw
 * response straight into the callback.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffRequestMethod
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.JwtData
import io.appmaster.sdk.entity.bps.companents.BpsHttpMethod
import io.appmaster.sdk.entity.bps.companents.BpsHttpRequest
import io.appmaster.sdk.entity.bps.companents.BpsHttpResponse
import io.appmaster.sdk.entity.bps.companents.BpsKeyValueString
import io.appmaster.sdk.entity.form.FormData
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.sdk.util.HttpClientFactory
import io.appmaster.sdk.util.addApiPath
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.utils.JWTManager
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The injected api serves the two serverRequest overloads and downloadFileByUrl. envPrefs and
 * appPrefs supply the base URL and app id those calls use. The BffEndpoint methods ignore all
 * three and build their own clients.
 */
class ServerRequestInteractor(
    private val api: AppMasterApi,
    private val envPrefs: EnvironmentPrefs,
    private val appPrefs: AppPrefs,
    userPrefs: UserPrefs,
) : IServerRequestInteractor() {

    /**
     * This shared instance serializes request payloads and decrypted bodies. The error-text
     * branches below use the default Json companion instead, so formatting settings on this
     * instance do not apply to error strings.
     */
    private val json = SDK.json

    /**
     * Exposes the same instance used internally, so callers encode and decode with the same
     * settings as this class.
     */
    fun getJson(): Json = json

    /**
     * Reports only the HTTP status code through callback, or -1 when the call fails before a
     * response arrives. Because enqueue returns at once, callback runs later on Retrofit's
     * callback thread, not before this function returns.
     */
    override suspend fun serverRequest(endpoint: Int, callback: (Int) -> Unit) {
        // Reads the auth token stored under the current API URL and app id, then prefixes it with
        // the bearer scheme before sending it as a header.
        val authToken = UserPrefs(SDK.userRealm()).get(
            UserPrefs.KEY_AUTH_TOKEN, envPrefs.demoAppApiUrl, appPrefs.appId
        ).addBearer()

        val urlPart = "".addApiPath()

        // For example, endpoint 42 gives the api path followed by "requests/42/". This relative
        // path, not the full url, is what both signatures below cover.
        val requestUrl = "$urlPart${"${"requests/"}$endpoint/"}"
        val url = envPrefs.demoAppApiUrl + requestUrl

        // The app id is sent twice, as the domain argument in both header slots of
        // api.serverRequest.
        val domain = appPrefs.appId


        // This overload always sends an empty query map, unlike the FormData overload below.
        val queryParams = hashMapOf<String, String>()

        // Both signatures declare the method as POST and cover the same relative path, so they
        // describe one request.
        val xAuthSign: String? = JWTManager.createDemoAuthSignJWT(requestUrl, authToken, envPrefs.demoAppApiUrl, "POST", true)

        val clientSign: String? = JWTManager.createClientSignJWT(
            htm = "POST",
            hth = envPrefs.demoAppApiUrl,
            htu = requestUrl,
            kid = BaseSDK.appSettings?.getClientKeyId() ?: "",
            isBff = true
        )

        // Any HTTP status, error statuses included, goes to onResponse; only transport failures
        // reach onFailure.
        api.serverRequest(url, authToken, domain, domain, queryParams, xAuthSign, clientSign).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                callback(response.code())
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                // -1 cannot clash with a real HTTP status, so callers can tell a network failure
                // apart from a server error.
                callback(-1)
            }
        })
    }

    /**
     * Works like the overload above but sends queryParams and also returns the JSON body.
     */
    override suspend fun serverRequest(
        endpoint: Int,
        queryParams: FormData,
        callback: (JsonElement, Int) -> Unit
    ) {
        val authToken =
            UserPrefs(SDK.userRealm()).get(
                UserPrefs.KEY_AUTH_TOKEN,
                envPrefs.demoAppApiUrl,
                appPrefs.appId
            )
                .addBearer()

        val urlPart = "".addApiPath()

        val requestUrl = "$urlPart${"${"requests/"}$endpoint/"}"
        val url = envPrefs.demoAppApiUrl + requestUrl

        val domain = appPrefs.appId

        val xAuthSign: String? = JWTManager.createDemoAuthSignJWT(requestUrl, authToken, envPrefs.demoAppApiUrl, "POST", true)

        val clientSign: String? = JWTManager.createClientSignJWT(
            htm = "POST",
            hth = envPrefs.demoAppApiUrl,
            htu = requestUrl,
            kid = BaseSDK.appSettings?.getClientKeyId() ?: "",
            isBff = true
        )

        api.serverRequest(url, authToken, domain, domain, queryParams, xAuthSign, clientSign).enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // For non-2xx statuses Retrofit's body() is null, so callers receive JsonNull
                // together with the error code, not a null element.
                callback(response.body() ?: JsonNull, response.code())
            }

            override fun onFailure(call: Call<JsonElement>, e: Throwable) {
                callback(JsonNull, -1)
            }
        })
    }

    /**
     * The callback may be invoked twice on some paths, once directly here and once through
     * executeRequest. It gets (success, status, body, error), and status 0 marks an exception
     * thrown before or while handling the response.
     */
    override suspend fun getServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        callback: suspend (Boolean, Int, JsonElement?, String?) -> Unit
    ) {
        try {

            // The same jti is placed in the request signature and later compared with the rto
            // claim of the server's signature, binding the reply to this request.
            val jti: String = JWTManager.randomJti()

            // Returns the client-sign JWT and the auth-sign value as a pair. They are sent as
            // xClientSign and xAuthSign respectively.
            val (xSignJwt, xSignKey) = JWTManager.createXSignJWT(
                endpoint,
                serverRequestData,
                jti
            )


            // A new client is built per call from the endpoint's settings and base URL, so nothing
            // is cached between requests.
            val apiInstance =
                HttpClientFactory().createRetrofit(endpoint, serverRequestData.demoAppApiUrl)

            val requestUrl = endpoint.url(serverRequestData.demoAppApiUrl)

            val response = apiInstance.getServerRequest(
                url = requestUrl,
                authToken = serverRequestData.authToken,
                xApmsAppId = serverRequestData.appId,
                appId = serverRequestData.appId,
                xClientSign = xSignJwt,
                xAuthSign = xSignKey,
                xCrypto = endpoint.xCrypto
            )

            // executeRequest decides between returning this response as it is or treating it as
            // the first step of the encrypted exchange.
            executeRequest(response, apiInstance, jti, endpoint, serverRequestData, callback)

        } catch (e: Exception) {
            // This catch also covers exceptions from executeRequest, such as a missing "kid" in
            // the key-exchange response.
            callback(false, 0, null, e.toString())
        }
    }

    /**
     * For endpoints that need encryption, the first request carries an empty map. The real body is
     * passed only to executeRequest, which encrypts it and sends it in a second request.
     */
    override suspend fun serverRequestWithBody(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        body: HashMap<String, JsonElement>,
        callback: suspend (Boolean, Int, JsonElement?, String?) -> Unit
    ) {
        try {

            val httpClient = HttpClientFactory()

            // The plain body must not go out unencrypted, so an empty map is sent in its place.
            val payload = if (endpoint.isEncryptionRequired()) {
                HashMap<String, JsonElement>()
            } else {
                body
            }

            // Serialize HashMap<String, JsonElement> to JSON string
            val payloadJson = json.encodeToString(payload)

            val apiInstance =
                httpClient.createRetrofit(endpoint, serverRequestData.demoAppApiUrl)

            // Generated after the payload is serialized but before signing; it must stay the same
            // value that is passed to executeRequest.
            val jti: String = JWTManager.randomJti()

            val (xSignJwt, xSignKey) = JWTManager.createXSignJWT(
                    endpoint,
                    serverRequestData,
                    jti,
                    payloadJson.toByteArray(Charsets.UTF_8)
            )

            val requestUrl = endpoint.url(serverRequestData.demoAppApiUrl)
            // Any method other than PUT, PATCH or POST, GET included, falls through to the delete
            // call with the payload attached.
            val response = if (endpoint.method == BffRequestMethod.PUT) {
                apiInstance.putServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    data = payload,
                    xAuthSign = xSignKey,
                    xClientSign = xSignJwt,
                    xCrypto = endpoint.xCrypto
                )
            } else if (endpoint.method == BffRequestMethod.PATCH) {
                apiInstance.patchServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    data = payload,
                    xAuthSign = xSignKey,
                    xClientSign = xSignJwt,
                    xCrypto = endpoint.xCrypto
                )
            } else if (endpoint.method == BffRequestMethod.POST) {
                apiInstance.postServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    data = payload,
                    xAuthSign = xSignKey,
                    xClientSign = xSignJwt,
                    xCrypto = endpoint.xCrypto
                )
            } else {
                apiInstance.deleteServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    data = payload,
                    xAuthSign = xSignKey,
                    xClientSign = xSignJwt,
                    xCrypto = endpoint.xCrypto
                )
            }

            // Unlike getServerRequest, the original body is passed on here, so an encrypted POST,
            // PUT, DELETE or PATCH has bytes to encrypt.
            executeRequest(response, apiInstance, jti, endpoint, serverRequestData, callback, body)
        } catch (e: Exception) {
            callback(false, 0, null, e.toString())
        }
    }

    /**
     * Returns raw bytes plus a LocalFile built from the response headers. No encryption step
     * applies here, so the reply is never decrypted.
     */
    override suspend fun getFileServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        callback: suspend (Boolean, Int, ByteArray?, LocalFile?, String?) -> Unit
    ) {
        try {
            // Create the Retrofit builder
            val httpClient = HttpClientFactory()

            val apiInstance =
                httpClient.createRetrofit(endpoint, serverRequestData.demoAppApiUrl)

            val requestUrl = endpoint.url(serverRequestData.demoAppApiUrl)
            // The signatures here cover endpoint.urlPath() while the request goes to the full
            // endpoint.url. No method is passed, so JWTManager's default for that argument
            // applies.
            val response = apiInstance.getFileServerRequest(
                url = requestUrl,
                authToken = serverRequestData.authToken,
                appId = serverRequestData.appId,
                xApmsAppId = serverRequestData.appId,
                xAuthSign = JWTManager.createDemoAuthSignJWT(endpoint.urlPath(), serverRequestData.authToken, serverRequestData.demoAppApiUrl, isBff = true),
                xClientSign = JWTManager.createClientSignJWT(
                    hth = serverRequestData.demoAppApiUrl,
                    htu = endpoint.urlPath(),
                    kid = BaseSDK.appSettings?.getClientKeyId() ?: "",
                    isBff = true
                )
            )

            // On failure the error text is the body re-encoded as JSON if one was decoded,
            // otherwise the raw error body read as a string. With Retrofit's usual behaviour
            // body() is null for non-2xx, so the second branch is the common one.
            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }
            // The callback gets (success, status, bytes, file, error). A non-numeric or missing
            // content-length gives a null size, and a missing x-filename gives an empty name.
            callback(
                response.isSuccessful,
                response.code(),
                response.body()?.bytes(),
                LocalFile(
                    _name = response.headers()["x-filename"] ?: "",
                    _size = response.headers()["content-length"]?.toIntOrNull()
                ),
                error
            )
        } catch (e: Exception) {
            // A default LocalFile is passed so the file argument is never null, even on
            // exceptions.
            callback(false, 0, null, LocalFile(), e.toString())
        }
    }

    /**
     * Uploads file as a multipart form. The bytes go in a part named "file", and its name, path
     * and size are sent as separate text parts.
     */
    override suspend fun postMultipartServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        file: LocalFile,
        callback: suspend (Boolean, Int, JsonElement?, String?) -> Unit
    ) {
        try {

            // If file.byteArray is null, the !! on the next line throws. The catch below then
            // reports (false, 0, null, message) without sending anything.
            val requestBody = file.byteArray?.toRequestBody()
            val multipartBody =
                MultipartBody.Part.createFormData("file", file.name, requestBody!!)
            val otherData: HashMap<String, RequestBody> = hashMapOf()
            otherData["name"] = file.name.toRequestBody()
            otherData["path"] = file.path.toRequestBody()
            // Size is sent as its decimal string, for example 2048 becomes "2048".
            otherData["size"] = file.size.toString().toRequestBody()

            val httpClient = HttpClientFactory()
            val apiInstance =
                httpClient.createRetrofit(endpoint, serverRequestData.demoAppApiUrl)

            val requestUrl = endpoint.url(serverRequestData.demoAppApiUrl)

            // Both signatures here name POST explicitly, matching the multipart POST call below,
            // and cover urlPath rather than the full URL.
            val xAuthSign: String? = JWTManager.createDemoAuthSignJWT(
                endpoint.urlPath(),
                serverRequestData.authToken,
                serverRequestData.demoAppApiUrl,
                "POST",
                true
            )

            val clientSign: String? = JWTManager.createClientSignJWT(
                htm = "POST",
                hth = serverRequestData.demoAppApiUrl,
                htu = endpoint.urlPath(),
                kid = BaseSDK.appSettings?.getClientKeyId() ?: "",
                isBff = true
            )

            val response = apiInstance.postMultipartServerRequest(
                url = requestUrl,
                authToken = serverRequestData.authToken,
                xApmsAppId = serverRequestData.appId,
                appId = serverRequestData.appId,
                partMap = otherData,
                body = multipartBody,
                xAuthSign = xAuthSign,
                xClientSign = clientSign,
            )

            // Error text follows the same body-or-errorBody rule as getFileServerRequest.
            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }

            callback(
                response.isSuccessful,
                response.code(),
                response.body(),
                error
            )
        } catch (e: Exception) {
            callback(false, 0, null, e.toString())
        }
    }

    /**
     * Handles any outgoing HTTP call described by a BpsHttpRequest and wraps the result in
     * BpsHttpResponse. It uses neither signing nor encryption.
     */
    override suspend fun httpRequest(
        request: BpsHttpRequest,
        callback: suspend (BpsHttpResponse) -> Unit,
    ) {
        // This is built outside the try, so an exception from createRetrofit propagates to the
        // caller instead of reaching callback.
        val apiInstance =
            HttpClientFactory().createRetrofit(request)
        try {
            // A GET with a multipart form body is treated as a file download
            if (request.getMethod().isGet() && request.getSerializeRequestBody().isMultipartForm()) {
                // A download returns after its own callback, so the method switch below never runs
                // for it.
                val fileResponse = apiInstance.downloadFileByUrl(request.getUrl())

                val fileError = if (fileResponse.isSuccessful) {
                    null
                } else {
                    if (fileResponse.body() != null)
                        Json.encodeToString(fileResponse.body())
                    else
                        fileResponse.errorBody()?.string()
                }

                val localFile = LocalFile(
                    _name = fileResponse.headers()["x-filename"] ?: "",
                    _size = fileResponse.headers()["content-length"]?.toIntOrNull()
                )

                callback(
                    BpsHttpResponse(
                        _success = fileResponse.isSuccessful,
                        _error = fileError,
                        _statusCode = fileResponse.code(),
                        _duration = fileResponse.raw().receivedResponseAtMillis - fileResponse.raw().sentRequestAtMillis,
                        _headers = fileResponse.headers().map { BpsKeyValueString(it.first, it.second) },
                        _bytes = fileResponse.body()?.bytes(),
                        _localFile = localFile
                    )
                )
                return
            }

            // The when covers each BpsHttpMethod value. Each method uses the overload with a body
            // when getBody() is non-null and the one without a body otherwise.
            val response = when (request.getMethod()) {
                BpsHttpMethod.GET -> apiInstance.getHttpRequest(request.getUrl())
                BpsHttpMethod.POST -> if (request.getBody() != null) {
                    apiInstance.postHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.postHttpRequest(request.getUrl())
                }

                BpsHttpMethod.PUT -> if (request.getBody() != null) {
                    apiInstance.putHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.putHttpRequest(request.getUrl())
                }

                BpsHttpMethod.PATCH -> if (request.getBody() != null) {
                    apiInstance.patchHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.patchHttpRequest(request.getUrl())
                }

                BpsHttpMethod.DELETE -> if (request.getBody() != null) {
                    apiInstance.deleteHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.deleteHttpRequest(request.getUrl())
                }

                BpsHttpMethod.HEAD -> if (request.getBody() != null) {
                    apiInstance.headHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.headHttpRequest(request.getUrl())
                }

                BpsHttpMethod.OPTIONS -> if (request.getBody() != null) {
                    apiInstance.optionsHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.optionsHttpRequest(request.getUrl())
                }

                BpsHttpMethod.TRACE -> if (request.getBody() != null) {
                    apiInstance.traceHttpRequest(request.getUrl(), request.getBody()!!)
                } else {
                    apiInstance.traceHttpRequest(request.getUrl())
                }
            }

            // Same error-text rule as the other direct responses.
            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }

          val httpResponse = BpsHttpResponse(
              _success = response.isSuccessful,
              _error = error,
              _statusCode = response.code(),
              _duration = response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis,
              _headers = response.headers().map { BpsKeyValueString(it.first, it.second) },
              // A HEAD answer has no body to decode (Unit), so it gives none.
              _body = response.body() as? JsonElement
            )

            callback(httpResponse)
        } catch (e: Exception) {
            // Status 0 marks an exception. The duration, headers and body fields keep
            // BpsHttpResponse's defaults.
            callback(BpsHttpResponse(
                _success = false,
                _error = e.toString(),
                _statusCode = 0,
            ))
        }
    }

    /**
     * Uses the injected api, not a per-call Retrofit instance. The name and size come from the
     * same headers as getFileServerRequest.
     */
    override suspend fun downloadFileByUrl(
        imageUrl: String,
        callback: suspend (Boolean, Int, LocalFile, ByteArray?, String?) -> Unit
    ) {
        try {
            val response = api.downloadFileByUrl(imageUrl)
            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }

            callback(
                response.isSuccessful,
                response.code(),
                LocalFile(
                    _name = response.headers()["x-filename"] ?: "",
                    _size = response.headers()["content-length"]?.toIntOrNull()
                ),
                response.body()?.bytes(),
                error
            )
        } catch (e: Exception) {
            // As in getFileServerRequest, a default LocalFile keeps the file argument non-null on
            // exceptions.
            callback(false, 0, LocalFile(), null, e.toString())
        }
    }

    /**
     * The api parameter shadows the class field, so the caller decides which client asks for the
     * status.
     */
    override suspend fun getSystemStatus(
        api: AppMasterApi,
        serverRequestData: BffServerRequestData,
        callback: suspend (Boolean, Int, JsonElement?, String?) -> Unit
    ) {
        try {
            // The app id is passed for both arguments, matching the two app-id headers the other
            // calls send.
            val response = api.getSystemStatus(
                serverRequestData.appId,
                serverRequestData.appId
            )

            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }

            callback(
                response.isSuccessful,
                response.code(),
                response.body(),
                error
            )
        } catch (e: Exception) {
            callback(false, 0, null, e.toString())
        }
    }

    /**
     * The annotation lists checked exceptions for Java callers. Inside Kotlin, callers in this
     * class wrap the call in try/catch and report exceptions as status 0.
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Either reports the first response as it is, or runs the encrypted exchange: a second signed,
     * encrypted request, then a server-signature check, then decryption of the reply. body must be
     * non-null for POST, PUT, DELETE and PATCH, because encryptedBody!! throws otherwise; only the
     * GET branch works without a body.
     */
    suspend fun executeRequest(
        response: Response<JsonElement>,
        mApi: AppMasterApi,
        jti: String,
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        callback: suspend (Boolean, Int, JsonElement?, String?) -> Unit,
        body: HashMap<String, JsonElement>? = null,
    ) {
        // Assigned only in the encrypted branch. The other branch always returns, so the
        // decryption step below never sees it unset.
        val aesSecretKeySpec: SecretKeySpec
        // All three conditions must hold. A failed status, an empty body or a plain endpoint makes
        // the first response final.
        val finalResponse = if (
            response.isSuccessful
            && response.body() != null
            && endpoint.isEncryptionRequired()
        ) {
            // The key-exchange reply must be a JSON object with a "kid" primitive. Otherwise the
            // !! or jsonObject throws, and the caller's catch reports status 0.
            val kid = response.body()!!.jsonObject["kid"]!!.jsonPrimitive.content

            // The whole first reply is re-serialized and given to deriveAESKey. It returns the AES
            // key used for both directions and the encrypted client public key, which is sent as
            // xCryptoRpi.
            val clientResponse = JWTManager.deriveAESKey(json.encodeToString(response.body()!!))
            aesSecretKeySpec = clientResponse.first
            val encryptedClientPublicKey = clientResponse.second

            // Null when no body was passed, as from getServerRequest. In that case the signature
            // covers no payload bytes.
            val encryptedPayload = body?.let {
                JWTManager.encryptPayload(
                    json.encodeToString(body), aesSecretKeySpec
                )
            }


            // Signed again with the same jti but over the encrypted bytes, because the second
            // request carries ciphertext.
            val (xSignJwt, xSignKey) = JWTManager.createXSignJWT(
                endpoint,
                serverRequestData,
                jti,
                encryptedPayload

            )

            val requestUrl = endpoint.url(serverRequestData.demoAppApiUrl)

            // The ciphertext is sent as raw octet-stream bytes, not JSON.
            val encryptedBody =
                encryptedPayload?.toRequestBody("application/octet-stream".toMediaTypeOrNull())

            // Every branch marks the request with xCrypto "process" and echoes the server's kid so
            // the server can pick the matching key. Any method not listed goes to the GET variant,
            // which sends no body.
            val response = when (endpoint.method) {
                BffRequestMethod.POST -> mApi.postEncryptedServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    bytes = encryptedBody!!,
                    xClientSign = xSignJwt,
                    xAuthSign = xSignKey,
                    xCrypto = "process",
                    xCryptoRpi = encryptedClientPublicKey,
                    xCryptKid = kid
                )
                BffRequestMethod.PUT -> mApi.putEncryptedServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    bytes = encryptedBody!!,
                    xClientSign = xSignJwt,
                    xAuthSign = xSignKey,
                    xCrypto = "process",
                    xCryptoRpi = encryptedClientPublicKey,
                    xCryptKid = kid
                )
                BffRequestMethod.DELETE -> mApi.deleteEncryptedServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    bytes = encryptedBody!!,
                    xClientSign = xSignJwt,
                    xAuthSign = xSignKey,
                    xCrypto = "process",
                    xCryptoRpi = encryptedClientPublicKey,
                    xCryptKid = kid,
                )
                BffRequestMethod.PATCH -> mApi.patchEncryptedServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    bytes = encryptedBody!!,
                    xClientSign = xSignJwt,
                    xAuthSign = xSignKey,
                    xCrypto = "process",
                    xCryptoRpi = encryptedClientPublicKey,
                    xCryptKid = kid
                )
                else -> mApi.getEncryptedServerRequest(
                    url = requestUrl,
                    authToken = serverRequestData.authToken,
                    xApmsAppId = serverRequestData.appId,
                    appId = serverRequestData.appId,
                    xClientSign = xSignJwt,
                    xAuthSign = xSignKey,
                    xCrypto = "process",
                    xCryptoRpi = encryptedClientPublicKey,
                    xCryptKid = kid
                )
            }
            // From here on only the second, encrypted response is handled.
            response
        } else {
            // Same body-or-errorBody error rule as the direct responses elsewhere.
            val error = if (response.isSuccessful) {
                null
            } else {
                if (response.body() != null)
                    Json.encodeToString(response.body())
                else
                    response.errorBody()?.string()
            }

            callback(
                response.isSuccessful,
                response.code(),
                response.body(),
                error

            )

            // Returning here is what lets aesSecretKeySpec stay unassigned on this path.
            return
        }

        // An OkHttp body can be read only once, so the bytes are kept and reused for both the hash
        // check and decryption.
        val responseBytes = finalResponse.body()?.bytes()

        // The ok flag from checkPlhAndRto gates decryption; a reply that fails the check is never
        // decrypted.
        val (ok, err) = checkPlhAndRto(
            xServerSign = finalResponse.headers()["x-server-sign"],
            cs = endpoint.cs,
            jti = jti,
            responseBytes = responseBytes,
        )
        // err may be null here, for example when the x-server-sign header is missing.
        if (!ok) {
            callback(
                false,
                finalResponse.code(),
                null,
                err
            )
            return
        }

        try {
            // The decrypted text is parsed as JSON. Parse or decryption failures fall to the catch
            // below, which keeps the response's status code.
            val decryptedBody = if (responseBytes != null) {
                json.decodeFromString<JsonElement?>(JWTManager.decryptPayload(responseBytes, aesSecretKeySpec))
            } else null

            // Error bodies are assumed encrypted with the same key and are decrypted into the
            // error string.
            val error = finalResponse.errorBody()?.bytes()?.let {
                JWTManager.decryptPayload(it, aesSecretKeySpec)
            }

            // The ok flag, status code and payload come from finalResponse.
            callback(
                finalResponse.isSuccessful,
                finalResponse.code(),
                decryptedBody,
                error
            )

        } catch (e: Exception) {
            // Unlike the callers' catches, this keeps the real status code, so decryption failures
            // can be told apart from transport failures.
            callback(false, finalResponse.code(), null, e.toString())
        }
    }


    /**
     * Returns (passed, error text). cs sets how strict the check is: 0 or less skips it, 1 to 3
     * checks the signature and that rto equals jti, and above 3 also checks that the body hash
     * equals plh.
     */
    fun checkPlhAndRto(
        xServerSign: String?,
        cs: Int,
        jti: String,
        responseBytes: ByteArray?,
    ): Pair<Boolean, String?> {
        // With cs <= 0 the reply is accepted even without an x-server-sign header.
        if (cs <= 0) return true to null

        // Failing without a message means callers receive a false flag and a null error.
        if (xServerSign == null) return false to null

        return try {

            val parseJWTToJSON = JWTManager.parseJWTToJSON(xServerSign)
            val jwtData = SDK.json.decodeFromString<JwtData>(parseJWTToJSON)

            // The JWT's kid selects the verifying key from the client's trusted anchors. Missing
            // app settings or no matching key throws, and the catch turns that into a false result
            // with a message.
            val serverKeyData = BaseSDK.appSettings!!.getClientTrustedAnchor().find { it.keyId == jwtData.kid }!!

            val serverPublicKey = JWTManager.jwkToKey(json.encodeToString(serverKeyData)) as PublicKey
            val ok = JWTManager.verifyJwt(xServerSign, serverPublicKey)
            // rto must echo the jti sent with the request; a reply signed for another request
            // fails here even with a valid signature.
            val rtoOk = (jwtData.rto == jti)

            val result = ok && rtoOk

            // When the signature or rto check has already failed, this falls to the else branch
            // and returns false with no message, whatever cs is.
            if (cs > 3 && result) {
                if (responseBytes != null) {
                    // For example, with cs=5 the response bytes are hashed and must equal the plh
                    // claim exactly; any change to the body makes this false.
                    val responseDigest = with(JWTManager) { responseBytes.encodeWithHash() }
                    (responseDigest == jwtData.plh) to null
                } else {
                    // Error responses carry no body, so with cs > 3 a non-2xx reply fails here
                    // even when its signature is valid.
                    false to "Error: cs=$cs, no response body"
                }
            } else {
                (result) to null
            }
        } catch (e: Exception) {
            // Any parse, lookup or verification exception becomes a failed check whose message
            // includes cs, for example "Error: cs=4, message=..." .
            false to "Error: cs=$cs, message=$e"
        }
    }
}
