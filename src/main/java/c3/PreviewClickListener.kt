package c3

import android.view.View
import com.welrovan.theme.store.ThemePreviewActivity

/**
 * Click listener selected by [kind]; kind 4, the only one used, applies the theme of the
 * ThemePreviewActivity.
 */
class PreviewClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ThemePreviewActivity.applyTheme(target as ThemePreviewActivity)
    }
}
