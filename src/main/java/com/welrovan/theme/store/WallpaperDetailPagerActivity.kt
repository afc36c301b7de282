/*
 * Reads a WallpaperBean from the intent, downloads its image into the cache on the thread pool and
 * shows it with a progress bar. The button downloads the image again into app storage and sets it
 * as the system wallpaper. Both downloads share one OkHttp client and the download method, which
 * streams to a file and reports percent to a listener. UI changes are posted back with
 * runOnUiThread.
 */
package com.welrovan.theme.store

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.beans.WallpaperBean
import app.download.ProgressListener
import app.theme.WallpaperDownloadListener
import app.theme.WallpaperProgressListener
import com.liveeffectlib.views.DownloadProgressButton
import com.welrovan.theme.store.view.WallpaperPreviewItemView
import interceptor.BaseInterceptor
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import util.ThreadPool

/** A wallpaper's page: its image, and a button that downloads it and sets it as the wallpaper. */
class WallpaperDetailPagerActivity : AppCompatActivity() {
    lateinit var item: WallpaperPreviewItemView
    lateinit var button: DownloadProgressButton
    /**
     * One client with BaseInterceptor serves both the preview download and the download for
     * setting the wallpaper.
     */
    private val client = OkHttpClient.Builder().addInterceptor(BaseInterceptor()).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bean arrives as a Serializable extra, put there by Starter.start.
        val bean = intent.getSerializableExtra("wallpaper") as WallpaperBean
        item = WallpaperPreviewItemView(this)
        button = DownloadProgressButton(this)
        button.text = "Set wallpaper"
        setContentView(FrameLayout(this).apply {
            addView(item)
            addView(button, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
        ThreadPool.execute {
            // The file is named by bean id, so opening the same wallpaper again overwrites the
            // same cache file.
            val file = File(cacheDir, "wallpaper_${bean.id}")
            // If the download fails, no image is shown and only the progress reported so far
            // remains.
            if (download(bean.url, file, WallpaperProgressListener(this, item))) {
                val bitmap = BitmapFactory.decodeFile(file.path)
                runOnUiThread { item.setImageBitmap(bitmap) }
            }
        }
        // A failed download or an undecodable file leaves the wallpaper as it was.
        button.setOnClickListener {
            ThreadPool.execute {
                // A separate copy in filesDir, downloaded again rather than taken from the cache
                // file.
                val file = File(filesDir, "wallpaper_${bean.id}")
                val ok = download(bean.url, file, WallpaperDownloadListener(this, button, item))
                val bitmap = if (ok) BitmapFactory.decodeFile(file.path) else null
                // setBitmap runs on the pool thread, off the UI thread.
                bitmap?.let { WallpaperManager.getInstance(this).setBitmap(it) }
                runOnUiThread { button.text = if (bitmap != null) "Wallpaper set" else "Download failed" }
            }
        }
    }

    /** Downloads [url] into [file], reporting percent to [listener]; false on any failure. */
    private fun download(url: String, file: File, listener: ProgressListener): Boolean = runCatching {
        // Any exception from the call, the stream or the file is caught by runCatching and turns
        // into false.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            // This return leaves download itself, because runCatching and use are inline; a failed
            // status or a missing body gives false before the file is touched.
            if (!response.isSuccessful || body == null) return false
            // contentLength is -1 when the size is unknown, and the guard below then skips
            // progress reports.
            val total = body.contentLength()
            var done = 0L
            body.byteStream().use { input ->
                file.outputStream().use { out ->
                    val buffer = ByteArray(8192)
                    var n = input.read(buffer)
                    // read returns -1 at the end of the stream, which ends the loop.
                    while (n > 0) {
                        out.write(buffer, 0, n)
                        done += n
                        // Example: with a total of 16384 bytes, after 4096 bytes the listener
                        // receives 25.
                        if (total > 0) listener.onProgress((done * 100 / total).toInt())
                        n = input.read(buffer)
                    }
                }
            }
            true
        }
    }.getOrDefault(false)

    object Starter {
        fun start(ctx: Context, bean: WallpaperBean) {
            ctx.startActivity(Intent(ctx, WallpaperDetailPagerActivity::class.java).putExtra("wallpaper", bean))
        }
    }
}
