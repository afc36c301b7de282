/*
 * Handles a click for one of four targets chosen by the id given at construction, and the target
 * must have that branch's type or the cast throws. Id 0 forwards the click to the launcher, 1
 * calls HomeReset.reset and then closes the guide, 2 calls ThemePreviewActivity.applyTheme, and
 * other ids open the store's WALLPAPER tab.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import com.welrovan.os14.launcher.Launcher
import com.welrovan.os14.launcher.folder.FolderSuperLayout
import com.welrovan.os14.launcher.guide.SetDefaultLauncherActivity
import com.welrovan.theme.store.KKStoreTabHostActivity
import com.welrovan.theme.store.ThemePreviewActivity
import com.welrovan.theme.store.view.WallpaperFeedView
import com.midelor.launcherguide.HomeReset

// Shared click listener; id selects which view's or activity's handler runs.
class NavClickListener(val target:KeyEvent.Callback, val id: Int) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (id) {
            0 -> {
                target as FolderSuperLayout
                // Outside a Launcher context the click is ignored. Inside one, the layout's parent
                // is passed as the clicked view.
                if (target.context is Launcher) {
                    val launcher: Launcher = target.context as Launcher
                    launcher.onClick((target.parent as View))
                }
            }
            1 -> {
                target as SetDefaultLauncherActivity
                HomeReset.reset(target)
                target.finish()
            }
            2 -> {
                target as ThemePreviewActivity
                ThemePreviewActivity.applyTheme(target)
            }
            else -> {
                target as WallpaperFeedView
                KKStoreTabHostActivity.start("WALLPAPER", target.context, false, 0)
            }
        }
    }

}
