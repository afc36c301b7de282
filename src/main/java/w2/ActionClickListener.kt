package w2

import android.view.View
import com.welrovan.theme.store.ThemePreviewActivity

/**
 * Click listener selected by [kind]; kind 3, the only one used, shows the detail fragment of the
 * ThemePreviewActivity.
 */
class ActionClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ThemePreviewActivity.showDetailFragment(target as ThemePreviewActivity)
    }
}
