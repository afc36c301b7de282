package app.preview

import android.content.Context
import java.io.File

/** Downloads a preview zip, then unpacks it into [preFile] and shows it in the waiting views. */
class PreviewLoadTask(private val urlZip: String, private val preFile: File, private val context: Context) :
    Runnable, PreviewCache.DownloadCallback {

    override fun run() {
        PreviewCache.PreviewUtils.downloadZip(context, urlZip, ZipUtils.zipFile(preFile), this)
    }

    override fun onSuc() {
        PreviewCache.PreviewUtils.unzipAndApply(urlZip, preFile, context, 16, null)
    }

    override fun onProgress() {}

    /** Drops the partial zip; the unzip then fails, which clears the waiting views' entry. */
    override fun onError() {
        ZipUtils.zipFile(preFile).delete()
        onSuc()
    }
}
