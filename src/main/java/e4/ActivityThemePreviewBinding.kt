/*
 * Looks up the views of theme_preview_layout once from the root. These are the title bar and back
 * button, the theme's name, download count and apply state, the customize and apply buttons, the
 * wallpaper preview, a preview list and a fragment container. Each field has the view type it is
 * read as.
 */
package e4

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.os14.launcher.R

/** Binding of theme_preview_layout. */
class ActivityThemePreviewBinding(root: View) : ViewDataBinding(root) {
    val titleBar: View = root.findViewById(R.id.title_bar)
    val backButton: View = root.findViewById(R.id.back_button)
    val themeName: TextView = root.findViewById(R.id.theme_name)
    val downloadNum: TextView = root.findViewById(R.id.download_num)
    val applyStateIcon: ImageView = root.findViewById(R.id.apply_state_icon)
    val customizeButton: View = root.findViewById(R.id.customize_button)
    val applyButton: View = root.findViewById(R.id.apply_button)
    val wallpaperPreview: ImageView = root.findViewById(R.id.wallpaper_preview)
    val previewList: RecyclerView = root.findViewById(R.id.preview_list)
    val fragmentContainer: View = root.findViewById(R.id.fragment_container)
}
