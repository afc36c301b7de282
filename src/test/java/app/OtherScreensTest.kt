/*
 * Robolectric tests of screens and helpers outside the main flows. They cover the video clip and
 * parallax screens, and the weather view against a local resource server. They also cover a
 * panel's icon cache and the numbered cases of CallbackRunnable, TaskRunnable and
 * ActivityRunnable. The last tests check the app's Lazies, Pair, Triple and Result types. A plain
 * host activity supplies the context and content view for views under test, and start() launches
 * other activities with a given intent.
 */
package app

import android.app.Activity
import android.content.*
import android.net.Uri
import android.view.*
import android.widget.*
import app.activity.ActivityRunnable
import app.callbacks.CallbackRunnable
import app.runnables.TaskRunnable
import app.views.PanelView
import com.dalnorio.lib.framewidget.AddImageView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.parallax.compat.ParallaxWallpaperActivity
import com.videoclip.VideoClipActivity
import com.welrovan.os14.launcher.*
import com.welrovan.toolboxlib.views.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import resourceserver.ResourceServer
import app.functional.*
import java.io.*
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    fun <V : View> show(v: V) = v.also { host.setContentView(it) }
    fun <A : Activity> start(c: Class<A>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup().get()
    fun content(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    fun waitFor(done: () -> Boolean) = repeat(99) { if (!done()) { Thread.sleep(99); ShadowLooper.idleMainLooper() } }

    @Test fun videoClipUnknownRangeAndBack() {
        val a = start(VideoClipActivity::class.java, Intent(null, Uri.parse("file:///x")))
        // A URI with no readable video gives an unknown length, shown as zero at both ends of the
        // range.
        assertEquals("00:00 - 00:00", a.range.text)
        (a.range.parent as ViewGroup).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun parallaxMenuPopup() {
        start(ParallaxWallpaperActivity::class.java).menu.performClick()
        // Robolectric records the latest popup window on the application shadow, and the menu
        // click must have shown it.
        assertTrue(shadowOf(host.application).latestPopupWindow.isShowing)
    }

    @Test fun weatherStaysWithoutServerData() {
        // Port 0 lets the server pick a free port, and resource.server points requests at this
        // empty temporary folder, so the weather view gets no data.
        val server = ResourceServer.start(Files.createTempDirectory("w").toFile(), 0)
        System.setProperty("resource.server", "http://127.0.0.1:${server.address.port}")
        val failed = show(ToolboxWeatherView(host))
        // Waits for the background load, then drains the main looper so any posted result lands;
        // the text must stay at the placeholder.
        Thread.sleep(999)
        ShadowLooper.idleMainLooper()
        assertEquals("--", failed.text)
        server.stop(0)
    }

    @Test fun iconCacheDropsGoneApps() {
        val cache = show(PanelView(host)).iconCache
        // Plants an icon for a component whose package is not installed; kind 1 must leave only
        // the Launcher's own component.
        cache.icons[ComponentName("gone", "A")] = host.getDrawable(R.drawable.toolbox_wallpaper_1)!!
        CallbackRunnable(1, cache, host).run()
        assertEquals(setOf(ComponentName(host, Launcher::class.java)), cache.icons.keys)
    }

    @Test fun viewCallbacks() {
        val d = host.getDrawable(R.drawable.toolbox_wallpaper_1)!!
        // Kind 2 sets the drawable on an ImageView but as the background on any other view.
        val image = ImageView(host).also { CallbackRunnable(2, it, d).run() }
        val view = View(host).also { CallbackRunnable(2, it, d).run() }
        assertSame(d, image.drawable)
        assertSame(d, view.background)
        val slots = arrayListOf(AddImageView(host), AddImageView(host))
        var before = true
        // Kind 3 keeps the slots disabled while the inner runnable runs, which records the second
        // slot's state, and enables them all afterwards.
        CallbackRunnable(3, Runnable { before = slots[1].isEnabled }, slots).run()
        assertFalse(before)
        assertTrue(slots.all { it.isEnabled })
    }

    @Test fun task0RunsThenCountsDown() {
        val latch = CountDownLatch(1)
        val counts = mutableListOf<Long>()
        // Kind 0 runs the task first, which sees the latch at 1, and only then counts the latch
        // down to 0.
        TaskRunnable(0, Runnable { counts += latch.count }, latch).run()
        assertEquals(listOf(1L, 0L), counts + latch.count)
    }

    @Test fun adStandIns() {
        val suite = start(TestSuiteActivity::class.java)
        // ActivityRunnable kind 0 must finish the activity it is given.
        ActivityRunnable(suite, 0).run()
        assertTrue(suite.isFinishing)
        val ad = LevelPlayNativeAd()
        val error = IronSourceError()
        var got: Any? = null
        ad.setListener { _, e -> got = e }
        // CallbackRunnable kind 0 must pass the error to the native ad's listener as its second
        // argument.
        CallbackRunnable(0, ad, error).run()
        assertSame(error, got)
    }

    @Test fun lazyOnceAndSerializable() {
        val runs = AtomicInteger()
        // Eight threads read the value at once while the initializer sleeps, and the initializer
        // must run just once.
        val lazy = Lazies.lazy { Thread.sleep(50); runs.incrementAndGet() }
        List(8) { Thread { lazy.value }.apply { start() } }.forEach { it.join() }
        assertEquals(1, runs.get())
        val out = ByteArrayOutputStream()
        // The lazy must survive Java serialization and still carry its computed value.
        ObjectOutputStream(out).use { it.writeObject(lazy) }
        assertEquals(1, (ObjectInputStream(out.toByteArray().inputStream()).readObject() as LazyValue<*>).value)
    }

    @Test fun valuesPrintAndCompare() {
        assertEquals("(1, a)", Pair(1, "a").toString())
        assertEquals("(1, 2, 3)", Triple(1, 2, 3).toString())
        val e = Exception()
        // Successes wrapping the same Failure are equal, but Failures with different exception
        // instances are not.
        assertEquals(Result.success(Result.Failure(e)), Result.success(Result.Failure(e)))
        assertNotEquals(Result.Failure(e), Result.Failure(Exception()))
        assertSame(e, Result.exceptionOrNull(Result.Failure(e)))
        // exceptionOrNull gives a failure's exception, and null for a plain success value.
        assertNull(Result.exceptionOrNull(Result.success(1).value))
    }
}
