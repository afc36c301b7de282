package com.welrovan.theme.store.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.listeners.NavClickListener

/** An entry to the wallpaper store; a click opens its WALLPAPER tab. */
class WallpaperFeedView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        text = "Wallpapers"
        setOnClickListener(NavClickListener(this, 3))
    }
}
