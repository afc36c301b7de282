/*
 * Holds the three child views of an inflated wallpaper_item for the wallpaper adapter to fill.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.welrovan.os14.launcher.R

/** Binding of wallpaper_item: preview, name and lock icon. */
class WallpaperItemBinding(root: View) : ViewDataBinding(root) {
    /**
     * Each view is found by its id once, when the binding is built.
     */
    val preview: ImageView = root.findViewById(R.id.preview)
    val name: TextView = root.findViewById(R.id.name)
    val icon: ImageView = root.findViewById(R.id.icon)
}
