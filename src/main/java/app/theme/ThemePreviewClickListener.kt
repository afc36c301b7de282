package app.theme

import android.view.KeyEvent
import android.view.View
import com.welrovan.theme.store.ThemePreviewActivity
import com.weather.widget.LiuDigtalClock

/**
 * Click listener shared by two call sites, selected by [kind]:
 *   0 = finish the ThemePreviewActivity
 *   1 = LiuDigtalClock click
 */
class ThemePreviewClickListener(
    val target: KeyEvent.Callback,
    val kind: Int
) : View.OnClickListener {

    /**
     * Only kind 0 finishes the preview. Every other kind, not just 1, is handled as a
     * LiuDigtalClock click.
     */
    override fun onClick(v: View?) {
        if (kind == 0) {
            (target as ThemePreviewActivity).finish()
        } else {
            LiuDigtalClock.handleClick(target as LiuDigtalClock)
        }
    }
}
