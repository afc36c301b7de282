package app.beans

import java.io.Serializable

/** One wallpaper of the server's list: id, name, preview zip url, image url and unlock state. */
class WallpaperBean(
    val id: String = "",
    val name: String = "",
    val preview: String = "",
    val url: String = "",
    var isUnlocked: Boolean = false
) : Serializable
