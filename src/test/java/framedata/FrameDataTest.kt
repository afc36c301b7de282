/*
 * Checks, under Robolectric, the three crop rects that getCropRects returns for a bitmap half the
 * helper's max width with one painted block, and that frame config 3 is null.
 */
package framedata

import android.graphics.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class FrameDataTest {
    @Test
    fun cropRectsAndUnsavedWidget() {
        val ctx = RuntimeEnvironment.getApplication()
        val h = CropSizeHelper.getInstance(ctx)
        val b = Bitmap.createBitmap(h.maxSize / 2, 20, Bitmap.Config.ARGB_8888)
        // Writes -1 (opaque white in ARGB) into a 10x5 block at x 10, y 5; the stride of 10
        // matches the block width, so the 50 entries fill it exactly.
        b.setPixels(IntArray(50) { -1 }, 0, 10, 10, 5, 10, 5)
        val r = h.getCropRects(b)
        assertEquals(Rect(20, 10, 40, 20), r[0])
        assertEquals(Rect(0, 0, h.maxSize / 2, 20), r[1])
        assertEquals(Rect(10, 5, 20, 10), r[2])
        assertNull(FrameManager(ctx).getFrameConfig(3))
    }
}
