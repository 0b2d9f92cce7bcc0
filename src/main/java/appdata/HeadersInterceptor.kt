/*
 * OkHttp interceptor copying a fixed list of key/value headers onto each request.
 */
package appdata

import io.appmaster.sdk.entity.bps.companents.BpsKeyValueString
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class HeadersInterceptor(private val headers: List<BpsKeyValueString>) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var requestBuilder: Request.Builder = chain.request().newBuilder()
        val headers = headers
        for (header in headers) {
            // header() replaces same-named values, so a later duplicate key wins; an entry that
            // throws is skipped and the rest still apply.
            try {
                requestBuilder = requestBuilder.header(header.getKey(), header.getValue())
            } catch (_: Exception) {
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
