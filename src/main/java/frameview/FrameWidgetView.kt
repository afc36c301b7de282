package frameview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.callbacks.CallbackRunnable
import app.preview.PreviewCache
import app.preview.ZipUtils
import com.dalnorio.lib.framewidget.AddImageView
import com.dalnorio.lib.framewidget.FrameWidgetBean
import com.gallery.imageselector.ImageSelectorActivity
import java.io.File

/**
 * The frame widget as the editor shows it: its photo, one AddImageView per slot and the frame's
 * back image on top. [photoPath] names the photo file in the app's files dir.
 */
class FrameWidgetView(context: Context) : FrameLayout(context) {
    var photoPath = ""
        private set
    private val photo = ImageView(context)
    private val row = LinearLayout(context)
    private val back = ImageView(context)
    private var frame: FrameWidgetBean? = null
    private var slots = ArrayList<AddImageView>()

    init {
        addView(photo)
        addView(row)
        addView(back)
        back.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Shows the photo of [path] in the files dir, then the slots' crops. With no path and some
     * crop, the widget as shown is saved as a new photo.
     */
    fun loadPhoto(path: String) {
        post { showPhoto(path) }
    }

    private fun showPhoto(path: String) {
        if (path.isNotEmpty()) {
            photoPath = path
            photo.setImageBitmap(BitmapFactory.decodeFile(File(context.filesDir, path).path))
        }
        showCrops()
        if (path.isEmpty() && width > 0 && height > 0 && frame?.frame_item_crop?.values?.any { it != Uri.EMPTY } == true) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            photoPath = "frame_photo_${System.currentTimeMillis()}.png"
            context.openFileOutput(photoPath, 0).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun showCrops() = slots.forEachIndexed { i, slot ->
        slot.setImageBitmap(frame?.frame_item_crop?.get(i)?.takeIf { it != Uri.EMPTY }?.let { BitmapFactory.decodeFile(it.path) })
    }

    /**
     * Shows frame [bean] (its size entry [index] shapes the view): its back image and one slot per
     * mask, from the frame's zip unpacked in res/frame_widget/<zip name>, downloaded when missing.
     */
    fun applyFrame(index: Int, bean: FrameWidgetBean?) {
        frame = bean ?: return
        // The previous frame's back and slots go first, so a frame whose zip fails shows none;
        // posted, as the frame list may arrive on a network thread.
        post {
            row.removeAllViews()
            slots = ArrayList()
            back.setImageDrawable(null)
        }
        val url = bean.download_url
        val dir = File(context.getExternalFilesDir(null), "res/frame_widget/" +
            url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")))
        val newSlots = ArrayList<AddImageView>()
        for (i in bean.frame_mask.indices) {
            newSlots += AddImageView(context).apply {
                setOnClickListener {
                    bean.frame_item_crop[i] = Uri.EMPTY
                    (context as Activity).startActivityForResult(Intent(context, ImageSelectorActivity::class.java), 24318)
                }
            }
        }
        val show = Runnable {
            ratio = bean.size.getOrNull(index)?.split("x")?.mapNotNull { it.toFloatOrNull() }
                ?.takeIf { it.size == 2 }?.let { it[1] / it[0] } ?: 0f
            row.removeAllViews()
            newSlots.forEach { row.addView(it, LinearLayout.LayoutParams(0, -1, 1f)) }
            slots = newSlots
            back.setImageBitmap(BitmapFactory.decodeFile(File(dir, "${bean.frame_back}.png").path))
            showCrops()
        }
        if (dir.exists()) {
            post(CallbackRunnable(3, show, newSlots))
            return
        }
        PreviewCache.PreviewUtils.downloadZip(context, url, ZipUtils.zipFile(dir), object : PreviewCache.DownloadCallback {
            override fun onSuc() {
                runCatching { ZipUtils.unzip(url, dir.path) }
                post(CallbackRunnable(3, show, newSlots))
            }

            override fun onProgress() {}

            override fun onError() {}
        })
    }

    /** Height over width of the frame's size entry, 0 when it has none. */
    private var ratio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratio <= 0f || width == 0 || height == 0) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        val w = minOf(width.toFloat(), height / ratio)
        super.onMeasure(MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((w * ratio).toInt(), MeasureSpec.EXACTLY))
    }
}
