/*
 * Writes a downloaded zip response to targetFile. A reply without a body reports onError at once.
 * Otherwise the stream is copied on ThreadPool, and onSuc or onError is reported from that worker;
 * network failures also report onError.
 */
package app.preview

import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.ThreadPool

/**
 * 拿到 zip 流输出到文件
 */
class ZipDownloadCallback(private val targetFile: File, private val callback: PreviewCache.DownloadCallback) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val file = targetFile
        val downloadCallback = callback
        // A response without a body, such as an unsuccessful status, maps to onError.
        response.body()?: return downloadCallback.onError()
        // The copy runs off the callback thread, and use closes both streams whether it succeeds
        // or throws.
        ThreadPool.execute {
            runCatching {
                response.body()!!.byteStream().use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            }.onSuccess {
                downloadCallback.onSuc()
            }.onFailure {
                downloadCallback.onError()
            }
        }
    }
}
