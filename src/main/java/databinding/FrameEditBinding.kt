/*
 * Looks up the views of frame_edit once in its constructor and keeps them in fields, so callers
 * reach the close view, frame container, progress view, theme list and add-photo view without
 * searching the tree.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.os14.launcher.R

/** Binding of layout frame_edit. */
class FrameEditBinding(root: View) : ViewDataBinding(root) {
    val close: View = root.findViewById(R.id.close)
    val frameContainer: FrameLayout = root.findViewById(R.id.frame_container)
    val progress: View = root.findViewById(R.id.progress)
    val themeRv: RecyclerView = root.findViewById(R.id.theme_rv)
    val addPhoto: View = root.findViewById(R.id.add_photo)
}
