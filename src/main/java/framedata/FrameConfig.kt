package framedata

import android.content.SharedPreferences
import android.net.Uri

/** One widget's saved frame; the photo setters store the picked photo under keys of its own, beside the widget's. */
class FrameConfig(private val prefs: SharedPreferences, private val key: String, val frameType: String?) {
    fun setPhotoPath(path: String) = prefs.edit().putString("${key}_picked_photo_path", path).apply()

    fun setPhotoUri(uri: Uri) = prefs.edit().putString("${key}_picked_photo_uri", uri.toString()).apply()
}
