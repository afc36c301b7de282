package app.preview

import ba.b_2
import ba.c0_2
import ba.d
import java.io.File
import okhttp3.ResponseBody
import util.ThreadPool

/**
 * 拿到 zip 流输出到文件
 */
class ZipDownloadCallback(private val targetFile: File, private val callback: PreviewCache.DownloadCallback) : d<ResponseBody> {

    /**
     * A transport failure maps to onError.
     */
    override fun a(call: b_2<ResponseBody>, t: Throwable) {
        callback.onError()
    }

    override fun b(call: b_2<ResponseBody>, response: c0_2<ResponseBody>) {
        val file = targetFile
        val downloadCallback = callback
        // When response.a() is null, neither onSuc nor onError is called.
        response.a()?: return
        // The copy runs on ThreadPool, off the callback thread.
        ThreadPool.execute {
            runCatching {
                response.a()!!.byteStream().use { input ->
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
