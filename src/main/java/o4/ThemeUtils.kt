/*
 * Launcher helpers for the theme preview. They read the status bar height from the system
 * dimension, turn launchable apps into ThemeItems, and convert drawables to bitmaps for those
 * items' icons.
 */
package o4

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import h4.ThemeItem

object ThemeUtils {
    val customizeEnabled = true

    fun getStatusBarHeight(ctx: Context): Int {
        val id = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when the platform has no status_bar_height resource, because getIdentifier then
        // returns 0.
        return if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
    }

    /** Up to [n] launchable apps. */
    fun loadAppItems(n: Int, ctx: Context): List<ThemeItem> {
        val pm = ctx.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Order follows the package manager's query. An n of 0 gives an empty list, and a negative
        // n makes take throw.
        return pm.queryIntentActivities(intent, 0).take(n).map {
            val info = it.activityInfo
            ThemeItem(
                drawableToBitmap(info.loadIcon(pm), ctx), info.loadLabel(pm).toString(),
                ComponentName(info.packageName, info.name)
            )
        }
    }

    /** A drawable without a size is drawn at 48dp. */
    fun drawableToBitmap(drawable: Drawable, ctx: Context): Bitmap {
        // A bitmap-backed drawable hands back its own bitmap without any drawing.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val def = (48 * ctx.resources.displayMetrics.density).toInt()
        // Each side falls back on its own: a drawable 0 wide and 40 high at density 2 becomes 96
        // by 40.
        val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: def
        val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: def
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
