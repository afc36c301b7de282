/*
 * Draws one mask bitmap unscaled in its centre, and nothing while no mask is set.
 */
package com.gallery.imageselector.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/** Draws the frame mask centred at its own size. */
class MaskView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var mask: Bitmap? = null

    fun setMask(bitmap: Bitmap?) {
        mask = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val m = mask ?: return
        // For example, a 200 px mask in a 300 px view starts at 50. A mask larger than the view
        // starts at a negative offset and is cut evenly on both sides.
        canvas.drawBitmap(m, (width - m.width) / 2f, (height - m.height) / 2f, null)
    }
}
