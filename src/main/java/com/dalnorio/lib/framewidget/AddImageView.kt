package com.dalnorio.lib.framewidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView

/** One photo slot of a frame; once active it takes taps and, while empty, shows a plus sign. */
class AddImageView(context: Context) : ImageView(context) {
    private val paint = Paint().apply { color = Color.GRAY; strokeWidth = 8f }

    init {
        scaleType = ScaleType.CENTER_CROP
        setActive(false)
    }

    fun setActive(active: Boolean) {
        isEnabled = active
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isEnabled && drawable == null) {
            val x = width / 2f
            val y = height / 2f
            canvas.drawLine(x - 24, y, x + 24, y, paint)
            canvas.drawLine(x, y - 24, x, y + 24, paint)
        }
    }
}
