package app.theme

import android.content.Context
import android.view.View
import com.welrovan.theme.store.KKStoreTabHostActivity
import com.welrovan.theme.store.ThemeSearchMainActivity
import com.welrovan.theme.store.ThemeStoreItem
import com.dalnorio.lib.framewidget.FrameEditActivity

/**
 * Click listener shared by four call sites, selected by [kind]:
 *   0 = ThemeStoreItem click
 *   1 = clear the search (ThemeSearchMainActivity)
 *   2 = open the "THEME" tab of KKStoreTabHostActivity
 *   3 = finish the FrameEditActivity
 */
class ThemeClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    /**
     * Kind 3 and every higher kind finish the FrameEditActivity.
     */
    override fun onClick(v: View?) {
        if (kind == 0) {
            ThemeStoreItem.handleClick(target as ThemeStoreItem)
        } else if (kind == 1) {
            val activity = target as ThemeSearchMainActivity
            // This clears the search every time and never finishes the activity, even when the
            // field is already empty.
            activity.binding.editText.setText("")
            activity.binding.resultLayout.visibility = View.GONE
            activity.binding.defaultLayout.visibility = View.VISIBLE
        } else if (kind == 2) {
            KKStoreTabHostActivity.start("THEME", target as Context, false, 0)
        } else {
            (target as FrameEditActivity).finish()
        }
    }
}
