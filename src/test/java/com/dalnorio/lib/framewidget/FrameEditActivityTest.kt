/*
 * Robolectric tests of FrameEditActivity, the frame widget editor, started from a Launcher for a
 * given widget id. Each test serves a folder holding pre.zip and A.zip, and writes
 * frame_widget.json there with a version and frame nodes. The tests check the fetched frame list,
 * the frame slots in FrameWidgetView, and the photo pick and crop flow. They also check what is
 * saved under frame_widget_<id>_ keys in widget_box_pref. The server stops after each test.
 */
package com.dalnorio.lib.framewidget

import android.app.Activity.*
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.*
import app.preview.*
import app.runnables.TaskRunnable
import com.gallery.imageselector.ImageSelectorActivity
import com.lib.request.NodeBean
import com.midelor.photoframe.NewCropPhotoActivity
import com.midelor.photoframe.SelectPhotoHideActivity
import com.welrovan.os14.launcher.R
import com.welrovan.os14.launcher.Launcher
import databinding.FrameItemBinding
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class FrameEditActivityTest {
    val dir = dataDir("pre.zip", "A.zip")
    val server = serve(dir)
    val launcher = Robolectric.buildActivity(Launcher::class.java).setup().get()
    val prefs = launcher.getSharedPreferences("widget_box_pref", 0)

    @After
    fun stop() = server.stop(0)

    fun list(version: Int, frames: String) = File(dir, "frame_widget.json").writeText("""{"version":"$version","nodes":[${frames.split(" ")
        .joinToString(",") { """{"name":"${it.dropLast(1)}","preview":"http://r/pre.zip","resources":{"frame_type":"photo_wall_${it.last()}x2",
        "download_url":"http://r/${it.dropLast(1)}.zip","frame_mask":["m"],"frame_back":"b"}}""" }}]}""")

    fun open(id: Int, photo: Boolean = true): FrameEditActivity {
        File(launcher.filesDir, "p.png").writeBytes(PNG)
        // A saved photo path makes the editor show p.png; without one the widget starts with no
        // photo.
        if (photo) prefs.edit().putString("frame_widget_${id}_photo_path", "p.png").commit()
        FrameEditActivity.FrameEditLauncher.start(launcher, id, "A")
        // Builds the editor from the intent that FrameEditLauncher.start fired from the launcher.
        return Robolectric.buildActivity(FrameEditActivity::class.java, shadowOf(launcher.application).nextStartedActivity).setup().get()
    }

    /**
     * Binding of the i-th laid-out row of the frame list, or null before that row exists.
     */
    fun FrameEditActivity.item(i: Int) = binding.themeRv.getChildAt(i)?.let { FrameItemBinding(it) }
    /**
     * The first touchable view in the widget, taken as its first slot, or null when no slot is
     * shown.
     */
    val FrameEditActivity.slot get() = widget.touchables.firstOrNull() as AddImageView?

    @Test
    fun opensAndFetchesFrames() {
        list(1, "A4 B2")
        val a = open(7)
        // Waits until loading ends and the first row shows its preview.
        waitFor { a.binding.progress.visibility == GONE && a.item(0)?.iv?.background != null }
        assertEquals("p.png", a.widget.photoPath)
        // Only A is listed; B, of type photo_wall_2x2, is left out.
        assertEquals("A", (a.getItems().single() as FrameWidgetBean).frame_name)
        // The fetched list's version is stored as frame_cfgversion in req_pref_name.
        assertEquals(1, launcher.getSharedPreferences("req_pref_name", 0).getInt("frame_cfgversion", 0))
        list(1, "A4 B2 C4")
        // Same version with C added: the list must still hold one item after settling, so an
        // unchanged version is not taken up.
        val b = open(8)
        assertEquals(1, b.getItems().size)
        settle(20)
        assertEquals(1, b.getItems().size)
        list(2, "A4 B2 C4")
        // Version 2 brings C into the list.
        val c = open(9)
        waitFor { c.getItems().size == 2 }
        list(3, "A4 B2 D4")
        // Version 3 replaces C with D in second place.
        val d = open(10)
        waitFor { (d.getItems()[1] as FrameWidgetBean).frame_name == "D" }
    }

    @Test
    fun upgradeFromAnotherThreadIsAppliedOnMainThread() {
        list(1, "A4")
        val a = open(7)
        waitFor { a.binding.progress.visibility == GONE }
        val nodes = listOf("B", "C").mapTo(ArrayList()) { NodeBean(it, "http://r/pre.zip", FrameWidgetBean().apply { frame_type = "photo_wall_4x2" }) }
        val adapter = Ref.ObjectRef<FrameEditActivity.FrameAdapter>().apply { element = a.binding.themeRv.adapter as FrameEditActivity.FrameAdapter }
        // onUpgrade runs on another thread and must not touch the list until the main looper runs
        // the update it posted.
        thread { FrameListCallback(a, adapter).onUpgrade(nodes) }.join()
        val names = { a.getItems().map { (it as FrameWidgetBean).frame_name } }
        assertEquals(listOf("A"), names())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("B", "C"), names())
    }

    @Test
    fun tappingFrameAppliesIt() {
        list(1, "A4 C4")
        val a = open(7)
        waitFor { a.slot != null && a.item(0)!!.selectStatus.visibility == VISIBLE }
        // Tapping row 1 moves the selection mark to it.
        a.item(1)!!.iv.performClick()
        waitFor { a.item(1)?.selectStatus?.visibility == VISIBLE && a.item(0)?.selectStatus?.visibility == GONE }
        settle(10)
        // C's zip is not served, so after settling the widget shows no slot.
        assertNull(a.slot)
    }

    @Test
    fun addPhotoSavesCloseDoesNot() {
        val a = open(7)
        // The progress bar shows while the frame list is still loading.
        assertEquals(VISIBLE, a.binding.progress.visibility)
        a.binding.addPhoto.performClick()
        // Add photo finishes the editor and saves the widget id, frame name and photo path under
        // frame_widget_7_ keys.
        assertTrue(a.isFinishing && File(a.filesDir, "p.png").exists())
        assertEquals(listOf("7", "A", "p.png"), listOf("widget_id", "frame_name", "photo_path").map { prefs.getString("frame_widget_7_$it", null) })
        val b = open(9)
        b.binding.close.performClick()
        // Close finishes without saving; TaskRunnable kind 2 given the id then writes the widget
        // id entry.
        assertTrue(b.isFinishing && !prefs.contains("frame_widget_9_widget_id"))
        TaskRunnable(2, b, "9").run()
        assertEquals("9", prefs.getString("frame_widget_9_widget_id", null))
    }

    @Test
    fun slotPicksAndCropsPhoto() {
        list(1, "A4")
        val a = open(7)
        val s = shadowOf(a)
        waitFor { a.slot != null }
        // A slot click clears that slot's crop and asks for a photo with request code 24318.
        a.slot!!.performClick()
        val select = s.nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name to 24318, select.intent.component!!.className to select.requestCode)
        // Picking /x.png must start the crop screen with the mask and back images from the
        // unpacked A folder.
        s.receiveResult(select.intent, RESULT_OK, Intent().putStringArrayListExtra("select_result", arrayListOf("/x.png")))
        val crop = s.nextStartedActivityForResult.intent
        val frame = File(a.getExternalFilesDir(null), "res/frame_widget/A")
        assertEquals("${NewCropPhotoActivity::class.java.name} $frame/m.png $frame/b.png",
            "${crop.component!!.className} ${crop.getStringExtra("mask_file")} ${crop.getStringExtra("back_file")}")
        val uri = Uri.fromFile(File(a.cacheDir, "c.png").apply { writeBytes(PNG) })
        // Returning a crop must show it in the slot and save the drawn widget as a new photo that
        // replaces p.png.
        s.receiveResult(crop, RESULT_OK, Intent().putExtra("selected_crop_photo_path", uri).putExtra("selected_photo_file_path", uri))
        waitFor { a.slot!!.drawable != null && a.widget.photoPath != "p.png" }
        a.slot!!.performClick()
        // Cancelling a second pick must leave the frame with no crops.
        s.receiveResult(s.nextStartedActivityForResult.intent, RESULT_CANCELED, null)
        assertTrue(a.selectedFrame!!.frame_item_crop.isEmpty())
    }

    @Test
    fun photoPickedFromHomeCropsInSavedFrameAndEditorKeepsItsPhoto() {
        list(1, "Frame184")
        val a = open(Launcher.FRAME_WIDGET_ID)
        waitFor { a.item(0) != null }
        // Selects the frame and saves it; the long press on the home frame shortcut then opens
        // SelectPhotoHideActivity.
        a.item(0)!!.iv.performClick()
        a.binding.addPhoto.performClick()
        launcher.findViewById<View>(R.id.frame_shortcut).performLongClick()
        val hide = Robolectric.buildActivity(SelectPhotoHideActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val picked = Uri.fromFile(File(launcher.cacheDir, "x.png").apply { writeBytes(PNG) })
        // The picked image goes on to NewCropPhotoActivity, whose confirm must return RESULT_OK.
        shadowOf(hide).receiveResult(shadowOf(hide).nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(picked))
        val crop = Robolectric.buildActivity(NewCropPhotoActivity::class.java, shadowOf(hide).nextStartedActivity).setup().get()
        crop.findViewById<View>(R.id.crop_confirm).performClick()
        assertEquals(RESULT_OK, shadowOf(crop).resultCode)
        // The path saved by the first editor is still p.png after the home crop, so the new editor
        // shows it.
        val b = open(Launcher.FRAME_WIDGET_ID, photo = false)
        settle()
        assertEquals("p.png", b.widget.photoPath)
        b.binding.addPhoto.performClick()
        assertTrue(b.isFinishing)
    }
}
