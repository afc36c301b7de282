package com.welrovan.toolboxlib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.listeners.ItemClickListener
import com.welrovan.os14.launcher.R

/** A row of wallpapers; a tap returns the wallpaper to the hosting Activity. */
class ToolboxWallpaperView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** One wallpaper: its drawable resource. */
    class WallpaperBean(val wallpaperItem: Int)

    init {
        val wallpapers = resources.obtainTypedArray(R.array.toolbox_wallpapers)
        for (i in 0 until wallpapers.length()) {
            val id = wallpapers.getResourceId(i, 0)
            val item = ImageView(context)
            item.setImageResource(id)
            item.setOnClickListener(ItemClickListener(1, WallpaperBean(id), this))
            addView(item)
        }
        wallpapers.recycle()
    }
}
