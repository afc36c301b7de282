package framedata

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

/** Crop sizes for frame photos; the max size is the screen's shorter side. */
class CropSizeHelper private constructor(context: Context) {
    val maxSize = context.resources.displayMetrics.let { min(it.widthPixels, it.heightPixels) }

    /** [opaque bounds scaled so the longer side is maxSize, whole bitmap, opaque bounds]. */
    fun getCropRects(bitmap: Bitmap): Array<Rect> {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val opaque = Rect()
        for (i in pixels.indices) {
            if (pixels[i] ushr 24 != 0) opaque.union(i % w, i / w, i % w + 1, i / w + 1)
        }
        val s = maxSize.toFloat() / max(w, h)
        val scaled = opaque.run { Rect((left * s).toInt(), (top * s).toInt(), (right * s).toInt(), (bottom * s).toInt()) }
        return arrayOf(scaled, Rect(0, 0, w, h), opaque)
    }

    companion object {
        private var instance: CropSizeHelper? = null

        @JvmStatic
        fun getInstance(context: Context) =
            instance ?: CropSizeHelper(context.applicationContext).also { instance = it }
    }
}
