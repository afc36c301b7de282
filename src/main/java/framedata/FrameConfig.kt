package framedata

import android.content.SharedPreferences
import android.net.Uri

/** One widget's saved frame; the photo setters store back under the widget's key. */
class FrameConfig(private val prefs: SharedPreferences, private val key: String, val frameType: String?) {
    fun setPhotoPath(path: String) = prefs.edit().putString("${key}_photo_path", path).apply()

    fun setPhotoUri(uri: Uri) = prefs.edit().putString("${key}_photo_uri", uri.toString()).apply()
}
