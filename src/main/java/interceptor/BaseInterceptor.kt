package interceptor

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/** Sends every request to the server named by the `resource.server` system property, when set. */
class BaseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = System.getProperty("resource.server")?.let { HttpUrl.parse(it) }
            ?: return chain.proceed(request)
        val url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
