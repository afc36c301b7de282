package h4

import android.content.ComponentName
import android.graphics.Bitmap

/** A launchable app shown in the theme preview, with its icon as the theme draws it. */
class ThemeItem(private val icon: Bitmap?, private val title: String, private val component: ComponentName) {
    private var themedIcon: Bitmap? = null

    fun getIcon() = icon

    fun getTitle() = title

    fun getComponent() = component

    fun getThemedIcon() = themedIcon

    fun setThemedIcon(bitmap: Bitmap) {
        themedIcon = bitmap
    }
}
