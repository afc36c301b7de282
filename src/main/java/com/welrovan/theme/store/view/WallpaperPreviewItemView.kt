package com.welrovan.theme.store.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ImageView

/** The wallpaper image, with a bar at the bottom while a load is in progress. */
class WallpaperPreviewItemView(context: Context) : ImageView(context) {
    private val paint = Paint().apply { color = 0xFF2196F3.toInt() }
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress in 1..99) canvas.drawRect(0f, height - 12f, width * progress / 100f, height.toFloat(), paint)
    }
}
