package f7

import android.os.Environment
import java.io.File

object ThemePaths {
    /** Holds one folder per installed theme. */
    val themeDir: String
        get() = Environment.getExternalStorageDirectory().path + "/Themes/"

    fun isFileExist(path: String) = File(path).exists()
}
