package app.callbacks

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.welrovan.os14.launcher.IconCache
import com.dalnorio.lib.framewidget.AddImageView

/**
 * Runnable shared by four call sites, selected by [kind]:
 *   0 = forward the error to LevelPlayNativeAd
 *   1 = refresh the IconCache with a Context
 *   2 = show the drawable on the view (as image or as background)
 *   3 = run the runnable, then activate and redraw every AddImageView
 */
class CallbackRunnable(
    val kind: Int,
    val targetA: Any,
    val targetB: Any
) : Runnable {

    /**
     * Any kind above 2 runs the last branch. Both targets must match their kind, or a cast fails.
     */
    override fun run() {
        if (kind == 0) {
            LevelPlayNativeAd.a(targetA as LevelPlayNativeAd, targetB as IronSourceError)
        } else if (kind == 1) {
            // The arguments go in swapped order here: targetB is the Context and targetA the
            // IconCache.
            IconCache.refreshIcons(targetB as Context, targetA as IconCache)
        } else if (kind == 2) {
            val view = targetA as View
            val d = targetB as Drawable
            if (view is ImageView) view.setImageDrawable(d) else view.setBackgroundDrawable(d)
        } else {
            (targetA as Runnable).run()
            // The list cast is unchecked, so a wrong element type fails at the indexed access
            // below, not here.
            val addImageViews = targetB as ArrayList<AddImageView>
            for (i in 0 until addImageViews.size) {
                addImageViews[i].setActive(true)
                addImageViews[i].invalidate()
            }
        }
    }
}
