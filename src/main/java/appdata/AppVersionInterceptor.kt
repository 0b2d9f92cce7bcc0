/*
 * OkHttp interceptor stamping fixed client headers and the app version onto each request before it
 * proceeds down the chain.
 */
package appdata

import io.appmaster.sdk.util.Slugify
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class AppVersionInterceptor(private val appVersion: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request.Builder = chain.request().newBuilder()

        // header() replaces same-named headers already on the request; a blank or empty version
        // falls back to the default X-Client string.
        request = request.header("lang", "en")
            .header(
                "X-Client",
                appVersion.ifBlank {
                    "Example Android App, 0.0.0"
                }
            )
            .header("X-Mobile", "true")
            .header("x-apms-developer", "true")
            .header("Accept-Encoding", "br")

        // If slugifying throws, user-agent is left as the incoming request had it and the request
        // still proceeds.
        try {
            val slug = Slugify().slugify(appVersion)
            request = request.header("user-agent", slug)
        } catch (_: Exception) {
        }

        return chain.proceed(request.build())
    }
}
