/*
 * Handles a click for one of three cases chosen by the id given at construction, casting item and
 * host to that case's types, so a mismatch throws. Id 0 resizes the folder preview grid, 1 returns
 * a chosen wallpaper to the calling activity, and any other id shows a popup for the parallax
 * wallpaper screen.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.toolboxlib.views.ToolboxWallpaperView
import com.parallax.compat.ParallaxWallpaperActivity

// Shared click listener; id selects which handler runs for item and host.
class ItemClickListener(val id:Int, val item:Any, val host:Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when(this.id) {
            0-> {
                item as FolderSuperConfigActivity.CfgItem
                host as FolderSuperConfigActivity
                // The item must be a GridItem, and its spanX and spanY become the new grid size.
                item as FolderSuperConfigActivity.GridItem
                host.folderSuperLayout.updateGridLayout(item.spanX, item.spanY)
            }
            1-> {
                item as ToolboxWallpaperView.WallpaperBean
                host as ToolboxWallpaperView
                val intent = Intent()
                // The result is set before finish so the caller gets the item as an extra; the
                // host's context must be an Activity.
                intent.putExtra("wallpaper_item", item.wallpaperItem)
                (host.context as Activity).setResult(
                    Activity.RESULT_OK,
                    intent
                )
                (host.context as Activity).finish()
            }
            else-> {
                ParallaxWallpaperActivity.showPopup(item as ParallaxWallpaperActivity, host as PopupWindow)
            }
        }
    }
}
