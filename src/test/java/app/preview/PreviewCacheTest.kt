/*
 * Robolectric tests of PreviewCache.PreviewUtils, which shows a named item's preview on a view
 * from a zip URL or from files already under res/preview in external files. Top-level helpers
 * build zips of five images and serve a folder through ResourceServer, with resource.server
 * pointing at it. Another helper steps the main looper while background work runs. The three
 * ImageViews log every thread other than the main one that sets a tag, so each test can check that
 * view tags are written on the main thread only.
 */
package app.preview

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import com.welrovan.os14.launcher.R
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import resourceserver.ResourceServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.Base64
import java.util.zip.*

val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

/**
 * Each zip gets the entries A.png, C.png, b.png, m.png and n.png, all holding the PNG bytes.
 */
fun zip(file: File) = ZipOutputStream(file.outputStream()).use { z -> "ACbmn".forEach { z.putNextEntry(ZipEntry("$it.png")); z.write(PNG) } }

fun dataDir(vararg zips: String) = Files.createTempDirectory("res").toFile().also { dir ->
    zips.forEach { zip(File(dir, it)) }
}

fun serve(dir: File) = ResourceServer.start(dir, 0).also { System.setProperty("resource.server", "http://127.0.0.1:${it.address.port}") }

/**
 * Each step idles the main looper for 50 ms of its own clock, then sleeps 50 ms of real time for
 * background threads.
 */
fun settle(steps: Int = 1) = repeat(steps) { ShadowLooper.idleMainLooper(50, MILLISECONDS); Thread.sleep(50) }

fun waitFor(cond: () -> Boolean) {
    // Gives up after 200 steps, about 10 s of real sleep, and fails the test.
    repeat(200) { if (cond()) return; settle() }
    fail("timed out")
}

@RunWith(RobolectricTestRunner::class)
class PreviewCacheTest {
    val ctx = RuntimeEnvironment.getApplication()
    val pre = File(ctx.getExternalFilesDir(null), "res/preview")
    /** Threads other than the main one that wrote a tag on the views. */
    val offMainTags = mutableListOf<String>()
    val views = Robolectric.buildActivity(Activity::class.java).setup().get().let { a ->
        List(3) {
            object : ImageView(a) {
                override fun setTag(key: Int, tag: Any?) {
                    if (Looper.myLooper() != Looper.getMainLooper()) offMainTags += Thread.currentThread().name
                    super.setTag(key, tag)
                }
            }.also { a.addContentView(it, LayoutParams(9, 9)) }
        }
    }
    val q = "http://r/q.zip"
    fun show(i: Int, url: String = "http://r/p.zip") = PreviewCache.PreviewUtils.showPreview(ctx, views[i], "n", url)
    fun png(path: String) = File(pre, path).apply { parentFile!!.mkdirs(); writeBytes(PNG) }

    @Test
    fun emptyUrlClearsAndLocalFilesNeedNoDownload() {
        // An empty URL, or the text "null", must clear both the drawable and the background before
        // show returns, with no looper step.
        for (url in listOf("", "null")) {
            views[0].setImageDrawable(ColorDrawable())
            views[0].background = ColorDrawable()
            show(0, url)
            assertNull(views[0].drawable)
            assertNull(views[0].background)
        }
        // A zip already at q's zipFile path and a loose p/n.png for the default URL must both show
        // with no server running.
        zip(ZipUtils.zipFile(File(pre, "q")))
        show(1, q)
        png("p/n.png")
        show(0)
        waitFor { views[0].background != null && views[1].background != null }
    }

    @Test
    fun oneDownloadForBoundViewsFailureClears() {
        val dir = dataDir("p.zip", "q.zip")
        // The server stops at once, so this first download of q fails.
        serve(dir).stop(0)
        show(0, q)
        settle(10)
        val server = serve(dir)
        // After the three shows of p, the pv=1 folder must already be gone while the q folder
        // stays.
        png("pv=1/x.png")
        png("q/x.png")
        (0..2).forEach { show(it) }
        // Rebinding view 2 to another URL before the download ends must keep p's image off it.
        views[2].setTag(R.id.previewView_tag_url, "other")
        assertFalse(File(pre, "pv=1").exists())
        assertTrue(File(pre, "q/x.png").exists())
        waitFor { views[0].background != null && views[1].background != null }
        settle(10)
        assertNull(views[2].background)
        // Retrying q after its earlier failure must download it now that the server is up.
        waitFor { show(2, q); views[2].background != null }
        val s = "http://r/s.zip"
        // s.zip is missing at first, so the show fails; once the file exists a retry must succeed,
        // so failures are not remembered.
        show(0, s)
        settle(10)
        zip(File(dir, "s.zip"))
        waitFor { show(0, s); views[0].background != null }
        server.stop(0)
        // Every tag write must have come from the main thread.
        assertEquals(listOf<String>(), offMainTags)
    }

    @Test
    fun findPreviewFileOrder() {
        // With ?v=123456789 the preview folder is pv=12345, the first five digits of the version.
        val url = "http://r/p.zip?v=123456789"
        png("pv=12345/n.9.png")
        // A .9.png file does not count as the image n.
        assertNull(PreviewCache.PreviewUtils.findPreviewFile(ctx, "n", url))
        // Each extension added must win over those already present, so png ranks above jpg, jpeg
        // and svg, and jpg above jpeg.
        for (ext in listOf("svg", "jpeg", "jpg", "png")) {
            assertEquals(png("pv=12345/n.$ext"), PreviewCache.PreviewUtils.findPreviewFile(ctx, "n", url))
        }
    }
}
