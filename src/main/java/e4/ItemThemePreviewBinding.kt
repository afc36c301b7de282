/*
 * Holds the title text and icon views of one inflated theme preview item, each looked up once by
 * id.
 */
package e4

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.welrovan.os14.launcher.R

/** Binding of theme_preview_view_item. */
class ItemThemePreviewBinding(root: View) : ViewDataBinding(root) {
    val title: TextView = root.findViewById(R.id.title)
    val icon: ImageView = root.findViewById(R.id.icon)
}
