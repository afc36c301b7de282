package app.preview

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

/** Zip and file helpers of the preview cache. */
object ZipUtils {
    /**
     * Where the zip that unpacks into [folder] is downloaded: beside it, in a sibling folder of its parent
     * (res/preview/p comes from res/preview_zip/p.zip), out of reach of the preview folder's clean-up.
     */
    fun zipFile(folder: File) = File(folder.parent + "_zip", "${folder.name}.zip").apply { parentFile!!.mkdirs() }

    /** Unpacks the zip downloaded for [urlZip] into [folderPath]. */
    fun unzip(urlZip: String, folderPath: String) {
        ZipInputStream(zipFile(File(folderPath)).inputStream()).use { zip ->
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
