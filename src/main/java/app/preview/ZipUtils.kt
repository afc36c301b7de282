package app.preview

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

/** Zip and file helpers of the preview cache. */
object ZipUtils {
    /** Where the zip of [url] is downloaded: the temp dir (the app's cache dir on a device). */
    fun zipFile(url: String) = File(System.getProperty("java.io.tmpdir"), "zip_${url.hashCode()}.zip")

    /** Unpacks the zip downloaded for [urlZip] into [folderPath]. */
    fun unzip(urlZip: String, folderPath: String) {
        ZipInputStream(zipFile(urlZip).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach {
                val file = File(folderPath, it.name)
                file.parentFile!!.mkdirs()
                file.outputStream().use { out -> zip.copyTo(out) }
            }
        }
    }

    fun deleteFile(file: File) = file.deleteRecursively()

    fun readText(file: File) = file.readText()

    /** Saves a node list as res/[resName] under the external files dir, where fetchNodes reads it. */
    fun saveJson(context: Context, resName: String, text: String) {
        val file = File(File(context.getExternalFilesDir(null), "res"), resName)
        file.parentFile!!.mkdirs()
        file.writeText(text)
    }
}
