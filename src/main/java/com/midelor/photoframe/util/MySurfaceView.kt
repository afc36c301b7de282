package com.midelor.photoframe.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.midelor.photoframe.PhotoSurfaceListener
import kotlin.math.max

/** Shows the photo centred and scaled to cover the mask, moved by dragging; a plain View so draw() snapshots it. */
class MySurfaceView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var photo: Bitmap? = null
    private var maskWidth = 0
    private var maskHeight = 0
    private var offsetX = 0f
    private var offsetY = 0f

    fun setMaskSize(width: Int, height: Int) {
        maskWidth = width
        maskHeight = height
    }

    /** Decodes the photo through the ContentResolver and shows it centred. */
    fun setPhotoUri(uri: Uri) {
        photo = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        offsetX = 0f
        offsetY = 0f
        invalidate()
    }

    fun moveBy(dx: Float, dy: Float) {
        offsetX += dx
        offsetY += dy
        invalidate()
    }

    fun setListener(listener: PhotoSurfaceListener) = setOnTouchListener(listener)

    override fun onDraw(canvas: Canvas) {
        val p = photo ?: return
        val s = max(maskWidth.toFloat() / p.width, maskHeight.toFloat() / p.height)
        val l = (width - p.width * s) / 2 + offsetX
        val t = (height - p.height * s) / 2 + offsetY
        canvas.drawBitmap(p, null, RectF(l, t, l + p.width * s, t + p.height * s), null)
    }
}
