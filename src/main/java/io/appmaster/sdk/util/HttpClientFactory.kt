/*
 * Builds Retrofit proxies of `AppMasterApi` on top of a freshly built OkHttp client for each call,
 * so no client or connection pool is shared between results. There are three `createRetrofit`
 * overloads: one for the main API with explicit timeouts, one configured from a `BpsHttpRequest`,
 * and one from a `BffEndpoint` plus a base URL. Each adds `BrotliInterceptor`, sets timeouts in
 * milliseconds and tries to add a header interceptor. The two `getHeaderInterceptor` overloads
 * return null when the interceptor's constructor throws, so the client is then built without it.
 * Response conversion always uses `SDK.json` through `KotlinSerializationConverterFactory`.
 */
package io.appmaster.sdk.util

import appdata.AppVersionInterceptor
import appdata.HeadersInterceptor

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.bps.companents.BpsHttpRequest
import io.appmaster.sdk.entity.bps.companents.BpsHttpRequestContentTypeData
import io.appmaster.sdk.entity.bps.companents.BpsHttpSerializeType
import io.appmaster.sdk.entity.bps.companents.BpsKeyValueString
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.util.serialization.KotlinSerializationConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.brotli.BrotliInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Фабрика по созданию http клиента
 */
class HttpClientFactory {

    /**
     * All four timeouts are in milliseconds; the default of 30000 means 30 seconds. The connect,
     * write and read limits apply per phase, while `callTimeout` caps the whole call.
     */
    fun createRetrofit(
        mainApiUrl: String,
        connectTimeout: Long = 30000,
        writeTimeout: Long = 30000,
        readTimeout: Long = 30000,
        callTimeout: Long = 30000,
        appVersion: String = "AppMasterDemo Android App, 0.0.0",
    ): AppMasterApi {
        // Level NONE keeps the headers and bodies of requests and responses out of the log.
        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        // OkHttp application interceptors run in the order they are added: logging, then Brotli,
        // then the header interceptor added below.
        val binder = OkHttpClient.Builder()
            .addInterceptor(logger)
            .addInterceptor(BrotliInterceptor)
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .callTimeout(callTimeout, TimeUnit.MILLISECONDS)

        getHeaderInterceptor(appVersion)?.let { binder.addInterceptor(it) }

        val client = binder.build()

        // Retrofit's `baseUrl` throws `IllegalArgumentException` for a URL it cannot parse, or for
        // one whose path does not end in "/". Both content-type slots of the converter are set to
        // JSON.
        return Retrofit.Builder()
            .baseUrl(mainApiUrl)
            .client(client)
            .addConverterFactory(
                KotlinSerializationConverterFactory.create(
                    SDK.json,
                    BpsHttpRequestContentTypeData(
                        BpsHttpSerializeType.JSON,
                        BpsHttpSerializeType.JSON,
                    )
                )
            )
            .build()
            .create(AppMasterApi::class.java)
    }

    /**
     * Any exception from constructing `AppVersionInterceptor` is swallowed and turned into null.
     */
    fun getHeaderInterceptor(appVersion: String = ""): Interceptor? {
        return try {
            AppVersionInterceptor(appVersion)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Создать ретрофит клиент на основе локальных настроек. Предназначено для отдельных запросов
     * когда возникает необходимость сделать отдельный запрос на другой endpoint
     */
    fun createRetrofit(
        request: BpsHttpRequest,
    ): AppMasterApi {
        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        // One flag drives both the plain and the HTTPS redirect settings, and one timeout drives
        // all four limits. For example, `getTimeout()` = 5000 gives 5 s for each phase and also 5
        // s for the whole call.
        val binder = OkHttpClient.Builder()
            .addInterceptor(logger)
            .followRedirects(request.getFollowRedirect())
            .followSslRedirects(request.getFollowRedirect())
            .addInterceptor(BrotliInterceptor)
            .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
            .callTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)

        // Uses the request's header list instead of an app version string.
        getHeaderInterceptor(request.getHeaders())?.let { binder.addInterceptor(it) }

        val client = binder.build()

        // The converter's content types come from the request itself, not from fixed JSON.
        return Retrofit.Builder()
            .baseUrl(request.url())
            .client(client)
            .addConverterFactory(
                KotlinSerializationConverterFactory.create(
                    SDK.json,
                    request.toBpsHttpRequestContentType(),
                )
            )
            .build()
            .create(AppMasterApi::class.java)
    }

    /**
     * Создать ретрофит клиент на основе полученных данных с сервера. Предназначено для отдельных запросов
     * когда возникает необходимость сделать отдельный запрос на другой endpoint
     */
    fun createRetrofit(
        endpoint: BffEndpoint,
        baseUrl: String,
    ): AppMasterApi {
        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // Timeouts are fixed at 30000 ms. Redirect behaviour is not set here, so OkHttp's defaults
        // apply.
        val binder = OkHttpClient.Builder()
            .addInterceptor(BrotliInterceptor)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .callTimeout(30000, TimeUnit.MILLISECONDS)

        // Called without arguments, so it falls back to the `appVersion` overload's default
        // parameter rather than a caller-supplied version.
        getHeaderInterceptor()?.let { binder.addInterceptor(it) }

        val client = binder.build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(
                KotlinSerializationConverterFactory.create(
                    SDK.json,
                    endpoint.toBpsHttpRequestContentType(),
                )
            )
            .build()
            .create(AppMasterApi::class.java)
    }

    /**
     * Same null-on-exception handling as the version-based overload, but it wraps
     * `HeadersInterceptor`.
     */
    fun getHeaderInterceptor(headers: List<BpsKeyValueString>): Interceptor? {
        return try {
            HeadersInterceptor(headers)
        } catch (e: Exception) {
            null
        }
    }

    companion object
}
