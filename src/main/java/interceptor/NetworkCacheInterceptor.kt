package interceptor

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/** Cache headers: server responses are stored but revalidated on each online request. */
class NetworkCacheInterceptor(context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma").header("Cache-Control", "public, max-age=0").build()
}
