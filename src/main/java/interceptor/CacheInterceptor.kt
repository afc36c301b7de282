/*
 * Passes each request through unchanged while a network is connected. Otherwise it rewrites the
 * request to force the cache, so OkHttp answers only from stored responses.
 */
package interceptor

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/** Offline cache: with no connected network, requests are answered from the HTTP cache. */
class CacheInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = chain.request()
        // A null active network counts as offline, because the safe call then gives null rather
        // than true.
        if (manager.activeNetworkInfo?.isConnected == true) {
            return chain.proceed(request)
        }
        // With FORCE_CACHE and no stored response, OkHttp returns a 504 and does not touch the
        // network.
        return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
    }
}
