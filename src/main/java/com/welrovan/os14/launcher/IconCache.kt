package com.welrovan.os14.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable

/** Icons of the launchable apps, by component. */
class IconCache {
    val icons = HashMap<ComponentName, Drawable>()

    companion object {
        /** Reloads [cache] with the icon of every launchable app. */
        @JvmStatic
        fun refreshIcons(ctx: Context, cache: IconCache) {
            val pm = ctx.packageManager
            cache.icons.clear()
            for (info in pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
                cache.icons[ComponentName(info.activityInfo.packageName, info.activityInfo.name)] = info.loadIcon(pm)
            }
        }
    }
}
