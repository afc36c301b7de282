package app.theme

import android.app.Activity
import android.view.View
import app.beans.WallpaperBean
import app.fragments.WallpaperListFragment
import com.welrovan.theme.store.ThemeSearchMainActivity
import com.welrovan.theme.store.WallpaperDetailPagerActivity

/**
 * Click listener shared by two call sites that carry a [WallpaperBean], selected by [kind]:
 *   0 = SearchAdapter item click
 *   1 = show the prime rate dialog when available, otherwise open WallpaperDetailPagerActivity
 */
class BeanClickListener(
    val target: Any,
    val bean: WallpaperBean,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 0) {
            ThemeSearchMainActivity.SearchAdapter.onItemClick(target as ThemeSearchMainActivity.SearchAdapter, bean)
        } else {
            val fragment = target as WallpaperListFragment
            // The fragment must be attached here, or !! throws on a null context.
            val appCtx = fragment.context!!.applicationContext
            // The dialog is tried only for a PrimeRateDialogHost application context and an
            // Activity host.
            if (appCtx is PrimeRateDialogHost && fragment.context is Activity) {
                // A true result consumes the click, so the detail page is not opened.
                if (appCtx.showPrimeRateDialog(fragment.context as Activity)) return
            }
            WallpaperDetailPagerActivity.Starter.start(fragment.context!!, bean)
        }
    }
}
