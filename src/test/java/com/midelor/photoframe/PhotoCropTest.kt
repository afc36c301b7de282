/*
 * Drives the crop screen through intents built from small PNGs in the cache directory. These cover
 * mask and back files, widget frames stored in shared preferences, a second photo picked from the
 * crop screen, and the hidden picker that copies a document and forwards it. The helpers build on
 * each other: png makes a file, photo wraps its path, crop starts the screen, and confirm taps
 * confirm and reads back both result Uris. Widget settings live in one preferences file under keys
 * that embed the widget id, and the activity under test reads and writes the same keys.
 */
package com.midelor.photoframe

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.gallery.imageselector.ImageSelectorActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoCropTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. It is the same file the activities use, so values written here are
     * visible to them.
     */
    private val prefs = ctx.getSharedPreferences("widget_box_pref", 0)

    private fun png(name: String) = File(ctx.cacheDir, name).apply {
        // The fill colour comes from the name's hash, so files with different names usually differ
        // in content, and a byte comparison shows which source came back.
        val b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).apply { eraseColor(name.hashCode()) }
        outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The crop screen takes its source as a one-element path list under this key.
     */
    private fun photo(p: File) = Intent().putExtra("is_select_images", arrayListOf(p.path))

    private fun crop(i: Intent) = buildActivity(NewCropPhotoActivity::class.java, i.setClass(ctx, NewCropPhotoActivity::class.java)).setup().get()

    private fun save(id: Int, frame: String) =
        prefs.edit().putString("frame_widget_${id}_widget_id", "$id").putString("frame_widget_${id}_frame_name", frame).commit()

    /**
     * Always uses widget 7 with Frame12, which matches the key that path() reads.
     */
    private fun framed(p: File) = save(7, "Frame12").let { crop(photo(p).putExtra("widget_id", 7).putExtra("theme_frame", 1)) }

    private fun path() = prefs.getString("frame_widget_7_picked_photo_path", null)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun hidden() = buildActivity(SelectPhotoHideActivity::class.java, Intent().putExtra("widget_id", 5)).setup().get()

    /**
     * Taps confirm and requires RESULT_OK and a non-empty cropped file. It then returns the bytes
     * of the selected photo file, so callers can compare them with the source.
     */
    private fun confirm(a: Activity): ByteArray {
        click(a, R.id.crop_confirm)
        assertEquals(-1, shadowOf(a).resultCode)
        // Both extras are file Uris. The !! makes a missing extra fail the test as a null pointer
        // error.
        val file = { k: String -> File(shadowOf(a).resultIntent.getParcelableExtra<Uri>(k)!!.path!!) }
        assertTrue(file("selected_crop_photo_path").length() > 0)
        return file("selected_photo_file_path").readBytes()
    }

    @Test
    fun maskFileCrop() {
        val p = png("p")
        // With a mask and a back file, the photo handed back must be a byte-for-byte copy of the
        // source.
        assertArrayEquals(p.readBytes(), confirm(crop(photo(p).putExtra("mask_file", png("m").path).putExtra("back_file", png("b").path))))
    }

    @Test
    fun frameTableCropStoresPhoto() {
        val p = png("p")
        confirm(framed(p))
        // In frame mode, confirming stores the source path under the widget's picked-photo key.
        assertEquals(p.path, path())
    }

    @Test
    fun pickAnotherPhotoThenCancel() {
        val a = framed(png("p"))
        click(a, R.id.select_photo)
        val s = shadowOf(a).nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name, s.intent.component!!.className)
        val q = png("q").path
        // The picker's RESULT_OK reaches the crop screen's result handler, and the stored path
        // switches to q before anything is confirmed.
        shadowOf(a).receiveResult(s.intent, -1, Intent().putExtra("select_result", arrayListOf(q)))
        assertEquals(q, path())
        click(a, R.id.crop_cancel)
        assertTrue(a.isFinishing)
        // 0 is RESULT_CANCELED, so cancel leaves no result after the new photo was picked.
        assertEquals(0, shadowOf(a).resultCode)
    }

    @Test
    fun hiddenPickerCropsInWidgetFrame() {
        save(5, "Frame17")
        val h = hidden()
        val p = png("picked")
        // The picked image arrives as a ClipData raw Uri rather than as the intent's data, and the
        // hidden screen then starts the crop screen.
        shadowOf(h).receiveResult(shadowOf(h).nextStartedActivityForResult.intent, -1, Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(p)) })
        val c = shadowOf(h).nextStartedActivity
        // The picked document is copied into the cache as select_photo_ followed by the widget id,
        // and the copy's path is what the crop screen gets.
        assertEquals(File(ctx.cacheDir, "select_photo_5").path, c.getStringArrayListExtra("is_select_images")!![0])
        assertArrayEquals(p.readBytes(), confirm(crop(c)))
    }

    @Test
    fun cancelledPickOrBadMaskFinishes() {
        val h = hidden()
        // A cancelled pick with null data must still finish the hidden screen.
        shadowOf(h).receiveResult(shadowOf(h).nextStartedActivityForResult.intent, 0, null)
        assertTrue(h.isFinishing)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(h).nextStartedActivity.action)
        // With invalid data no longer decoded, the text file x cannot load as a mask, so the crop
        // screen finishes as cancelled.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val a = crop(photo(png("p")).putExtra("mask_file", File(ctx.cacheDir, "x").apply { writeText("x") }.path))
        assertTrue(a.isFinishing)
        assertEquals(0, shadowOf(a).resultCode)
        // An unknown frame with no widget id finishes at once. A known frame with a widget id
        // keeps the screen open.
        assertTrue(crop(photo(png("p")).putExtra("type_frame", "Frame0")).isFinishing)
        assertFalse(crop(photo(png("p")).putExtra("type_frame", "Frame12").putExtra("widget_id", 3)).isFinishing)
    }
}
