/*
 * Holds the image view and selection marker of one frame_item, each looked up once from the root.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.welrovan.os14.launcher.R

/** Binding of layout frame_item. */
class FrameItemBinding(root: View) : ViewDataBinding(root) {
    val iv: ImageView = root.findViewById(R.id.iv)
    val selectStatus: View = root.findViewById(R.id.select_status)
}
