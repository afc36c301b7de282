/*
 * Checks that the image picker lists the one PNG written to the public pictures directory, and
 * that tapping its first grid cell ends the picker with RESULT_OK and the file in two extras: as a
 * path list and as a file Uri list.
 */
package com.gallery.imageselector

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment.*
import android.widget.GridView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageSelectorActivityTest {
    @Test
    fun tapReturnsThePicture() {
        val p = File(getExternalStoragePublicDirectory(DIRECTORY_PICTURES).apply { mkdirs() }, "a.png")
        // A real 4x4 PNG at a known path, so both expected result lists can be built from p.
        p.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val a = Robolectric.buildActivity(ImageSelectorActivity::class.java).setup().get()
        val grid = shadowOf(a).contentView as GridView
        assertEquals(1, grid.count)
        // performItemClick goes through the grid's item click listener, the same route a user tap
        // takes.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val r = shadowOf(a).resultIntent
        assertEquals(-1, shadowOf(a).resultCode)
        assertEquals(listOf(p.path), r.getStringArrayListExtra("select_result"))
        assertEquals(listOf(Uri.fromFile(p)), r.getParcelableArrayListExtra<Uri>("select_result_uri"))
    }
}
