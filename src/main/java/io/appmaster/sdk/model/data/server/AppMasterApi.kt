/*
 * Declares the Retrofit HTTP endpoints for per-app backend requests, push tokens, settings,
 * images, screens, widgets, a family of bare HTTP verbs, and the demo account and catalog calls.
 * Methods taking @Url call an address the caller supplies. Methods with a path in the annotation
 * resolve against the base URL set on the Retrofit builder. Suspend methods run when awaited,
 * while methods returning Call send nothing until executed or enqueued. Most app calls share one
 * header set: Authorization, BFF-Token and x-apms-appid, plus optional signing headers that are
 * left off the request when null.
 */
package io.appmaster.sdk.model.data.server

import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.sdk.entity.MiniMobileMetrics
import io.appmaster.sdk.entity.data.BffPushToken
import io.appmaster.sdk.entity.data.RegisterCodeData
import io.appmaster.sdk.entity.data.RegisterTokenData
import io.appmaster.sdk.entity.demo.DemoAuthBody
import io.appmaster.sdk.entity.demo.DemoAuthnResponse
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.demo.DemoPagination
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.demo.DemoUser
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.form.FormData
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.widget.BffWidgetData

import java.util.HashMap

import kotlinx.serialization.json.JsonElement

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * Each method is a Retrofit declaration, so changing an annotation, a header name or a return type
 * changes the request on the wire or the converter it needs. Methods returning Response<...> hand
 * non-2xx replies back for the caller to inspect. Suspend methods returning a plain body type make
 * Retrofit throw HttpException on non-2xx.
 */
interface AppMasterApi {
    /**
     * Posts the push token to the given URL and decodes the reply as the same BffPushToken type.
     * Unlike the server-request methods, it sends no BFF-Token or x-apms-appid header. The PUT
     * method below takes identical arguments, so the caller chooses create or update by which
     * method it calls.
     */
    @POST
    suspend fun createFirebaseToken(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Body body: BffPushToken,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): BffPushToken?

    @PUT
    suspend fun updateFirebaseToken(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Body body: BffPushToken,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): BffPushToken?

    @GET
    @Headers("content-type: application/octet-stream", "encoded-type: application/json")
    suspend fun getEncryptedServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null,
        @Header("x-crypto-rpi") xCryptoRpi: String? = null,
        @Header("x-crypto-kid") xCryptKid: String? = null
    ): Response<ResponseBody>

    /**
     * The reply is parsed into a JsonElement, so any JSON shape is accepted without a typed model.
     * Compared with the encrypted GET above, this sets no static content headers and has no
     * x-crypto-rpi or x-crypto-kid header.
     */
    @GET
    suspend fun getServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null
    ): Response<JsonElement>

    /**
     * Same headers as getServerRequest, but the body comes back as a raw ResponseBody so file
     * bytes can be streamed or saved. The caller owns that stream and must close it.
     */
    @GET
    suspend fun getFileServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): Response<ResponseBody>

    /**
     * Sends a ready-made byte body with the static content-type application/octet-stream, which
     * Retrofit applies as the body's media type, plus an encoded-type header naming JSON. The
     * reply stays raw for the caller to decode. The GET, PUT, PATCH and DELETE encrypted methods
     * repeat this header set, so a header change usually belongs in all five.
     */
    @POST
    @Headers("content-type: application/octet-stream", "encoded-type: application/json")
    suspend fun postEncryptedServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body bytes: RequestBody,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null,
        @Header("x-crypto-rpi") xCryptoRpi: String? = null,
        @Header("x-crypto-kid") xCryptKid: String? = null
    ): Response<ResponseBody>

    /**
     * "description" becomes a form-data part of that name. The unnamed MultipartBody.Part must
     * already carry its own Content-Disposition, with field and file name, because Retrofit
     * forbids a name on a bare Part. fileName is also sent as a request-level Content-Disposition
     * header. No Authorization or app-id headers are attached.
     */
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Header("Content-Disposition") fileName: String,
        @Part("description") description: RequestBody,
        @Part body: MultipartBody.Part,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): String?

    @Multipart
    @POST
    suspend fun postMultipartServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part body: MultipartBody.Part,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): Response<JsonElement>

    /**
     * Each map value is already a JsonElement, so nested objects and arrays can be sent without a
     * typed model. The PUT, PATCH and DELETE methods take the same map and the same optional
     * headers.
     */
    @POST
    suspend fun postServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body data: HashMap<String, JsonElement>,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null
    ): Response<JsonElement>

    /**
     * PUT counterpart of postEncryptedServerRequest, with the same static headers and raw byte
     * body. Returning Response<ResponseBody> lets the caller read the status and the bytes even
     * when the call fails.
     */
    @PUT
    @Headers("content-type: application/octet-stream", "encoded-type: application/json")
    suspend fun putEncryptedServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body bytes: RequestBody,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null,
        @Header("x-crypto-rpi") xCryptoRpi: String? = null,
        @Header("x-crypto-kid") xCryptKid: String? = null
    ): Response<ResponseBody>

    /**
     * PUT counterpart of postServerRequest. Null x-auth-sign, x-client-sign and x-crypto values
     * are dropped rather than sent as empty headers.
     */
    @PUT
    suspend fun putServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body data: HashMap<String, JsonElement>,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null
    ): Response<JsonElement>

    /**
     * Because the result is Response<JsonElement>, a non-2xx status does not throw. The caller
     * must check isSuccessful and read errorBody itself.
     */
    @PATCH
    suspend fun patchServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body data: HashMap<String, JsonElement>,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null
    ): Response<JsonElement>

    /**
     * Argument order matches the other encrypted methods, with the body before the optional
     * headers, so call sites can move between verbs with few edits.
     */
    @PATCH
    @Headers("content-type: application/octet-stream", "encoded-type: application/json")
    suspend fun patchEncryptedServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body bytes: RequestBody,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null,
        @Header("x-crypto-rpi") xCryptoRpi: String? = null,
        @Header("x-crypto-kid") xCryptKid: String? = null
    ): Response<ResponseBody>



    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body data: HashMap<String, JsonElement>,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null
    ): Response<JsonElement>

    @HTTP(method = "DELETE", hasBody = true)
    @Headers("content-type: application/octet-stream", "encoded-type: application/json")
    suspend fun deleteEncryptedServerRequest(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body bytes: RequestBody,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null,
        @Header("x-crypto") xCrypto: String? = null,
        @Header("x-crypto-rpi") xCryptoRpi: String? = null,
        @Header("x-crypto-kid") xCryptKid: String? = null
    ): Response<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * Overload resolved by argument count: passing data selects this form and sends the
     * JsonElement as the body.
     */
    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    /**
     * HEAD replies carry no body, so the result type is Unit and only the status and headers on
     * the Response are meaningful.
     */
    @HTTP(method = "HEAD")
    suspend fun headHttpRequest(
        @Url url: String
    ): Response<Unit>

    // A HEAD request carries no body, so the data goes along only as the request's tag.
    @HTTP(method = "HEAD")
    suspend fun headHttpRequest(
        @Url url: String, @Tag data: JsonElement
    ): Response<Unit>

    @HTTP(method = "OPTIONS", hasBody = true)
    suspend fun optionsHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * OPTIONS with a JsonElement body. Like every generic verb in this group, it adds no auth,
     * app-id or signing headers.
     */
    @HTTP(method = "OPTIONS", hasBody = true)
    suspend fun optionsHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    @HTTP(method = "PATCH", hasBody = true)
    suspend fun patchHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * PATCH with a JsonElement body and the reply parsed as JSON.
     */
    @HTTP(method = "PATCH", hasBody = true)
    suspend fun patchHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    /**
     * PUT without data, sent with an empty body because hasBody is true.
     */
    @HTTP(method = "PUT", hasBody = true)
    suspend fun putHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * PUT with a JsonElement body. No headers beyond what the body converter adds.
     */
    @HTTP(method = "PUT", hasBody = true)
    suspend fun putHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    /**
     * POST without data, again with an empty body.
     */
    @HTTP(method = "POST", hasBody = true)
    suspend fun postHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * POST with a JsonElement body. The result is wrapped in Response, so error statuses are
     * returned rather than thrown.
     */
    @HTTP(method = "POST", hasBody = true)
    suspend fun postHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    /**
     * TRACE in the same generic family. Without data it sends an empty body, and the reply is
     * parsed as JSON.
     */
    @HTTP(method = "TRACE", hasBody = true)
    suspend fun traceHttpRequest(
        @Url url: String
    ): Response<JsonElement>

    /**
     * TRACE with a JsonElement body.
     */
    @HTTP(method = "TRACE", hasBody = true)
    suspend fun traceHttpRequest(
        @Url url: String, @Body data: JsonElement
    ): Response<JsonElement>

    /**
     * GET is the only generic verb declared in a single form, with no data overload.
     */
    @GET
    suspend fun getHttpRequest(@Url url: String): Response<JsonElement>


    /**
     * Conditional GET: dataLastModified goes into the if-Modified-Since header, which HTTP matches
     * case-insensitively. A server that honours it may answer 304, which Response exposes as a
     * status instead of throwing. The date is required here, whereas getAppSettings makes it
     * optional.
     */
    @GET
    suspend fun prefetchScreenModel(@Url url: String,
                       @Header("Authorization") authToken: String,
                       @Header("BFF-Token") appId: String,
                       @Header("x-apms-appid") xApmsAppId: String,
                       @Header(ifModifiedSince) dataLastModified: String,
                       @Header("x-auth-sign") xAuthSign: String? = null,
                       @Header("x-client-sign") xClientSign: String? = null
    ): Response<JsonElement>

    /**
     * Sends no headers at all. The raw body must be consumed and closed by the caller.
     */
    @GET
    suspend fun downloadFileByUrl(@Url url: String): Response<ResponseBody>

    /**
     * Returns a Call that sends nothing until execute or enqueue is called. Each Call instance can
     * run only once; use clone to retry. The body is a flat string map and the reply stays raw.
     */
    @POST
    fun serverRequest(@Url url: String,
                      @Header("Authorization") authToken: String,
                      @Header("BFF-Token") appId: String,
                      @Header("x-apms-appid") xApmsAppId: String,
                      @Body body: HashMap<String, String>,
                      @Header("x-auth-sign") xAuthSign: String? = null,
                      @Header("x-client-sign") xClientSign: String? = null
    ) : Call<ResponseBody>

    /**
     * Overload chosen by body type: FormData instead of a string map, with the reply parsed into a
     * JsonElement.
     */
    @POST
    fun serverRequest(@Url url: String,
                      @Header("Authorization") authToken: String,
                      @Header("BFF-Token") appId: String,
                      @Header("x-apms-appid") xApmsAppId: String,
                      @Body data: FormData,
                      @Header("x-auth-sign") xAuthSign: String? = null,
                      @Header("x-client-sign") xClientSign: String? = null
    ) : Call<JsonElement>

    /**
     * Deferred call. Passing dataLastModified makes the request conditional, while leaving it null
     * omits that header and requests the settings unconditionally.
     */
    @GET
    fun getAppSettings(@Url url: String,
                       @Header("Authorization") authToken: String,
                       @Header("BFF-Token") appId: String,
                       @Header("x-auth-sign") xAuthSign: String? = null,
                       @Header("x-client-sign") xClientSign: String? = null,
                       @Header(ifModifiedSince) dataLastModified: String? = null ): Call<AppSettings>

    /**
     * Despite its name, this suspends rather than returning a Call. It has no if-Modified-Since
     * parameter, so every request it makes is unconditional.
     */
    @GET
    suspend fun getAppSettingsSync(@Url url: String,
                                   @Header("Authorization") authToken: String,
                                   @Header("BFF-Token") appId: String,
                                   @Header("x-auth-sign") xAuthSign: String? = null,
                                   @Header("x-client-sign") xClientSign: String? = null
    ): Response<AppSettings>

    /**
     * Same arguments, headers and AppSettings result as getAppSettings. Only the URL the caller
     * passes differs.
     */
    @GET
    fun getV4Settings(@Url url: String,
                      @Header("Authorization") authToken: String,
                      @Header("BFF-Token") appId: String,
                      @Header("x-auth-sign") xAuthSign: String? = null,
                      @Header("x-client-sign") xClientSign: String? = null,
                      @Header(ifModifiedSince) dataLastModified: String? = null ): Call<AppSettings>

    /**
     * Image fetch with no Authorization or app-id headers, only the optional conditional date and
     * signing headers. The bytes come back raw.
     */
    @GET
    fun loadImage(
        @Url url: String,
        @Header(ifModifiedSince) dataLastModified: String? = null,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): Call<ResponseBody>

    /**
     * Suspend counterpart of loadImage, with the same optional headers and raw Response.
     */
    @GET
    suspend fun loadImageSync(
        @Url url: String,
        @Header(ifModifiedSince) dataLastModified: String? = null,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): Response<ResponseBody>

    /**
     * Sends only the three identity headers, with no signing headers. The reply is decoded
     * straight into BffWidgetData.
     */
    @GET
    fun getWidgetData(@Url url: String,
                      @Header("Authorization") authToken: String,
                      @Header("BFF-Token") appId: String,
                      @Header("x-apms-appid") xApmsAppId: String
                      ): Call<BffWidgetData>

    /**
     * Same request shape as prefetchScreenModel, but returned as a deferred Call decoded into
     * BffScreenWrapper. The modified-since date is required.
     */
    @GET
    fun getScreenModel(@Url url: String,
                       @Header("Authorization") authToken: String,
                       @Header("BFF-Token") appId: String,
                       @Header("x-apms-appid") xApmsAppId: String,
                       @Header(ifModifiedSince) dataLastModified: String,
                       @Header("x-auth-sign") xAuthSign: String? = null,
                       @Header("x-client-sign") xClientSign: String? = null
                       ): Call<BffScreenWrapper>

    /**
     * Every header is optional, so this can be called before any token exists. Null values are
     * omitted from the request.
     */
    @GET
    suspend fun getAppVersion(@Url url: String,
                              @Header("Authorization") authToken: String? = null,
                              @Header("BFF-Token") appId: String? = null,
                              @Header("x-auth-sign") xAuthSign: String? = null,
                              @Header("x-client-sign") xClientSign: String? = null
    ): Response<BffAppVersion>



    /**
     * Relative path appended to the Retrofit base URL's path. The only header is the optional
     * client signature.
     */
    @POST("auth/v2/")
    suspend fun demoAuth(@Body body: DemoAuthBody,
                         @Header("x-client-sign") xClientSign: String? = null
    ): Response<DemoUser>
    /**
     * Same body and DemoUser reply as the fixed-path version, but sent to a full URL chosen by the
     * caller.
     */
    @POST
    suspend fun demoAuth(@Url url: String,
                         @Body body: DemoAuthBody,
                         @Header("x-client-sign") xClientSign: String? = null
    ): Response<DemoUser>

    /**
     * Sends no body and returns a DemoAuthnResponse, the same type demoAuthnFinish returns.
     */
    @POST("auth/authn/begin")
    suspend fun demoAuthnBegin(@Header("x-client-sign") xClientSign: String? = null): Response<DemoAuthnResponse>

    /**
     * Posts a flat string map and returns a DemoAuthnResponse, with errors left in the Response.
     */
    @POST("auth/authn/finish")
    suspend fun demoAuthnFinish(@Body body: HashMap<String, String>,
                                @Header("x-client-sign") xClientSign: String? = null
    ): Response<DemoAuthnResponse>

    /**
     * id fills the {id} path segment, and limit/offset page the list: limit 20 with offset 40 asks
     * for up to 20 items after the first 40. Auth travels in a cookie header. The unwrapped return
     * type makes non-2xx throw.
     */
    @GET("projects/{id}/mob-apps/v4/")
    suspend fun getV4DemoApps(@Path("id") id: Int,
                             @Header("cookie") authToken: String,
                             @Query("limit") limit: Int,
                             @Query("offset") offset: Int,
                             @Query("name") searchText: String,
                             @Header("x-auth-sign") xAuthSign: String? = null,
                             @Header("x-client-sign") xClientSign: String? = null
    ): DemoPagination<DemoDefaultApp>

    /**
     * appId is sent as the external_id query parameter, together with the same paging and name
     * filter as getV4DemoApps.
     */
    @GET("bff/apps/")
    suspend fun getDemoApps(@Header("cookie") authToken: String,
                            @Query("external_id") appId: Int,
                            @Query("limit") limit: Int,
                            @Query("offset") offset: Int,
                            @Query("name") searchText: String,
                            @Header("x-auth-sign") xAuthSign: String? = null,
                            @Header("x-client-sign") xClientSign: String? = null
    ): DemoPagination<DemoDefaultApp>

    /**
     * Lists environments filtered by app_id, with paging but no name filter.
     */
    @GET("environments")
    suspend fun getDemoEnvironments(@Header("cookie") authToken: String,
                            @Query("app_id") appId: Int,
                            @Query("limit") limit: Int,
                            @Query("offset") offset: Int,
                            @Header("x-auth-sign") xAuthSign: String? = null,
                            @Header("x-client-sign") xClientSign: String? = null
    ): DemoPagination<Environment>

    /**
     * Fetches one environment by path id. The result is not wrapped in Response, so an error
     * status throws.
     */
    @GET("environments/{id}")
    suspend fun getDemoEnvironmentById(@Header("cookie") authToken: String,
                                    @Path("id") id: Int,
                                    @Header("x-auth-sign") xAuthSign: String? = null,
                                    @Header("x-client-sign") xClientSign: String? = null
    ): Environment

    /**
     * for_mobile defaults to true, so for_mobile=true is appended unless a caller passes false.
     */
    @GET("workspaces/")
    suspend fun getDemoWorkspaces(@Header("cookie") authToken: String,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int,
                           @Header("x-auth-sign") xAuthSign: String? = null,
                           @Header("x-client-sign") xClientSign: String? = null,
                           @Query("for_mobile") forMobile: Boolean = true
    ): DemoPagination<DemoWorkspace>

    /**
     * workspaceId fills the path, and the name filter, paging and for_mobile default work as in
     * the other demo lists.
     */
    @GET("workspaces/{workspace_id}/projects/")
    suspend fun getDemoProjects(@Header("cookie") authToken: String,
                           @Path("workspace_id") workspaceId: Int,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int,
                           @Query("name") searchName: String,
                           @Header("x-auth-sign") xAuthSign: String? = null,
                           @Header("x-client-sign") xClientSign: String? = null,
                           @Query("for_mobile") forMobile: Boolean = true
    ): DemoPagination<DemoProject>

    /**
     * Sends both an Authorization header and a cookie header on the same request.
     */
    @GET("user/")
    suspend fun getUser(@Header("Authorization") authToken: String,
                        @Header("cookie") cookie: String,
                        @Header("x-auth-sign") xAuthSign: String? = null,
                        @Header("x-client-sign") xClientSign: String? = null
    ): Response<DemoUser>

    /**
     * Posts a map of MiniMobileMetrics values. The decoded reply is an ErrorResponse, not a
     * success model.
     */
    @POST
    suspend fun sendMobileMetrics(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Header("BFF-Token") appId: String,
        @Header("x-apms-appid") xApmsAppId: String,
        @Body body: HashMap<String, MiniMobileMetrics>,
        @Header("x-auth-sign") xAuthSign: String? = null,
        @Header("x-client-sign") xClientSign: String? = null
    ): ErrorResponse?

    @GET("_system/status/")
    suspend fun getSystemStatus(@Header("BFF-Token") appId: String,
                         @Header("x-apms-appid") xApmsAppId: String,
                        @Header("x-auth-sign") xAuthSign: String? = null,
                        @Header("x-client-sign") xClientSign: String? = null
    ): Response<JsonElement>

    /**
     * Cookie-authenticated registration with a RegisterTokenData body, returning the DemoUser
     * wrapped in Response.
     */
    @POST("register/facebook")
    suspend fun registerFacebookToken(@Header("cookie") authToken: String,
                                      @Body body: RegisterTokenData): Response<DemoUser>

    /**
     * Full-URL variant with no headers, returned as a deferred Call whose reply is parsed as JSON.
     */
    @POST
    fun bffRegisterFacebookToken(@Url url: String,
        @Body body: RegisterTokenData): Call<JsonElement>

    /**
     * Same shape as registerFacebookToken, on the register/google path.
     */
    @POST("register/google")
    suspend fun registerGoogleToken(@Header("cookie") authToken: String,
                                    @Body body: RegisterTokenData): Response<DemoUser>

    /**
     * Full-URL, header-less deferred counterpart of registerGoogleToken.
     */
    @POST
    fun bffRegisterGoogleToken(@Url url: String,
                                    @Body body: RegisterTokenData): Call<JsonElement>

    /**
     * Takes a RegisterCodeData body instead of RegisterTokenData. Otherwise it matches the other
     * register calls.
     */
    @POST("register/linked-in")
    suspend fun registerLinkedInCode(@Header("cookie") authToken: String,
                                     @Body body: RegisterCodeData): Response<DemoUser>

    /**
     * Full-URL deferred counterpart of registerLinkedInCode, parsing the reply as JSON.
     */
    @POST
    fun bffRegisterLinkedInCode(@Url url: String,
                               @Body body: RegisterCodeData): Call<JsonElement>

    /**
     * The reply is decoded as a plain String, and a non-2xx status throws because it is not
     * wrapped in Response.
     */
    @POST("restore-password/")
    suspend fun demoSendForgotPassword(@Header("cookie") authToken: String,
                                       @Body body: HashMap<String, String>): String

    /**
     * Constants are compile-time (const val), so they can appear inside annotation arguments.
     */
    companion object {
        /**
         * Path segments here carry no leading or trailing slash, so whatever joins them into a URL
         * must supply the separators.
         */
        const val MAIN_API_PATH = "api"

        /**
         * Unversioned segment. The V2 to V4 constants below differ from it only by their version
         * suffix.
         */
        const val BFF_API_PATH = "__mob"
        /**
         * Version 2 segment under the same prefix.
         */
        const val BFF_API_PATH_V2 = "__mob/v2"
        /**
         * Version 3 segment under the same prefix.
         */
        const val BFF_API_PATH_V3 = "__mob/v3"
        /**
         * Version 4 segment under the same prefix.
         */
        const val BFF_API_PATH_V4 = "__mob/v4"
        const val ifModifiedSince = "if-Modified-Since"
    }
}
