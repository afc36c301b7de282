/*
 * Adds an X-Package header carrying the app's package name to each request, then passes it on.
 */
package interceptor

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the app's headers: its package name. */
class ContextInterceptor(private val context: Context) : Interceptor {
    /**
     * header() replaces any X-Package value already set on the request.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Package", context.packageName).build())
}
