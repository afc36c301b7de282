package app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.activity.ActivityRunnable
import com.welrovan.os14.launcher.IconCache

/** A row of the launchable apps' icons, refreshed once it is attached. */
class PanelView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val iconCache = IconCache()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(ActivityRunnable(this, 1))
    }

    companion object {
        /** Reloads the icons and shows one per app. */
        @JvmStatic
        fun refresh(panel: PanelView) {
            IconCache.refreshIcons(panel.context, panel.iconCache)
            panel.removeAllViews()
            for (icon in panel.iconCache.icons.values) {
                val view = ImageView(panel.context)
                view.setImageDrawable(icon)
                panel.addView(view)
            }
        }
    }
}
