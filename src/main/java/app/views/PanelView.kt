package app.views

import android.content.Context
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.activity.ActivityRunnable
import app.callbacks.CallbackRunnable
import com.welrovan.os14.launcher.IconCache
import o4.ThemeUtil

/** A row of the launchable apps' icons, refreshed once it is attached. */
class PanelView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val iconCache = IconCache()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(ActivityRunnable(this, 1))
    }

    companion object {
        /** Reloads the icons and shows one per app, drawn as the applied theme's when there is one. */
        @JvmStatic
        fun refresh(panel: PanelView) {
            val ctx = panel.context
            CallbackRunnable(1, panel.iconCache, ctx).run()
            panel.removeAllViews()
            val themed = PreferenceManager.getDefaultSharedPreferences(ctx).contains("theme_name")
            val themeUtil = ThemeUtil(ctx, true)
            for ((component, icon) in panel.iconCache.icons) {
                val view = ImageView(ctx)
                CallbackRunnable(2, view, if (themed) themeUtil.createThemedIcon(ctx, icon, "", component) else icon).run()
                panel.addView(view)
            }
        }
    }
}
