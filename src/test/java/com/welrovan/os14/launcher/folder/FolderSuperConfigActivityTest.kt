/*
 * Exercises the folder settings screen: the gesture choice, the item layout and the background
 * show at once in its preview layout. Done saves them, and close discards them. Each test opens
 * fresh screens one after another, so a later open reads back whatever an earlier one saved.
 */
package com.welrovan.os14.launcher.folder

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.welrovan.os14.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FolderSuperConfigActivityTest {
    private fun open() = Robolectric.buildActivity(FolderSuperConfigActivity::class.java).setup().get()

    /**
     * Returns the i-th option row inside the settings list.
     */
    private fun FolderSuperConfigActivity.item(i: Int) = findViewById<LinearLayout>(R.id.cfg_items).getChildAt(i)

    @Test
    fun settingsShowInPreviewAreSavedByDoneAndReadBack() {
        val cfg = open()
        val preview = cfg.folderSuperLayout
        cfg.findViewById<RadioGroup>(R.id.gesture_group).check(R.id.gesture_open)
        // Checking the open gesture sets both the screen's flag and the preview's swiper flag.
        assertTrue(cfg.swipeOpenGesture && preview.swiperOpen)
        cfg.item(1).performClick()
        assertEquals(4, preview.columnCount)
        // Option 1 gives a 4-column preview with 16 children, that is 4 by 4.
        assertEquals(16, preview.childCount)
        cfg.item(3).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Option 3 sets the background asynchronously. The loop waits up to 10 s, running the main
        // looper between sleeps.
        while (preview.bgItem == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val path = preview.bgItem!!.filePath
        assertTrue(File(path).isFile)
        // The preview and the screen must refer to the same background file.
        assertEquals(path, cfg.folderBgItem!!.filePath)
        cfg.findViewById<View>(R.id.done).performClick()
        assertTrue(cfg.isFinishing)

        val again = open()
        assertTrue(again.swipeOpenGesture)
        assertEquals(R.id.gesture_open, again.findViewById<RadioGroup>(R.id.gesture_group).checkedRadioButtonId)
        // The saved layout comes back as a span of 4.
        assertEquals(4, again.folderSuperLayout.spanY)
        assertEquals(path, again.folderBgItem!!.filePath)
    }

    @Test
    fun otherGestureTurnsSwipeOffAndCloseSavesNothing() {
        val cfg = open()
        val group = cfg.findViewById<RadioGroup>(R.id.gesture_group)
        group.check(R.id.gesture_open)
        // Switching to the click gesture clears the preview's swiper flag.
        group.check(R.id.gesture_click)
        assertFalse(cfg.folderSuperLayout.swiperOpen)
        group.check(R.id.gesture_open)
        cfg.findViewById<View>(R.id.close).performClick()
        assertTrue(cfg.isFinishing)
        // The last choice was the open gesture, but close saved nothing, so a new screen still
        // reports it off.
        assertFalse(open().swipeOpenGesture)
    }

    @Test
    fun folderTapOutsideLauncherKeepsItOpen() {
        val cfg = open()
        cfg.folderSuperLayout.performClick()
        // Clicking the preview inside the settings screen leaves its container visible.
        assertEquals(View.VISIBLE, (cfg.folderSuperLayout.parent as View).visibility)
    }
}
