package app

import android.app.Activity
import android.content.*
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.view.*
import android.widget.*
import app.activity.ActivityRunnable
import app.callbacks.CallbackRunnable
import app.runnables.TaskRunnable
import app.views.PanelView
import com.dalnorio.lib.framewidget.AddImageView
import com.example.feedback_client.*
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.liveeffectlib.edit.EditActivity
import com.parallax.compat.ParallaxWallpaperActivity
import com.videoclip.VideoClipActivity
import com.weather.widget.LiuDigtalClock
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

    @Test fun videoClipRangeAndBack() {
        ShadowMediaMetadataRetriever.addMetadata("file:///v", METADATA_KEY_DURATION, "65000")
        val (a, unknown) = listOf("v", "x").map { start(VideoClipActivity::class.java, Intent(null, Uri.parse("file:///$it"))) }
        assertEquals("00:00 - 01:05", a.range.text)
        assertEquals("00:00 - 00:00", unknown.range.text)
        (a.range.parent as ViewGroup).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun editLoadsEffects() {
        val list = start(EditActivity::class.java).list
        waitFor { list.adapter != null }
        assertEquals("Rain", list.adapter.getItem(0))
    }

    @Test fun faqOpensQuestions() {
        val main = start(MainActivity::class.java)
        content(main).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackFAQActivity::class.java.name, intent.component!!.className)
        val faq = start(FeedbackFAQActivity::class.java, intent)
        assertEquals("How do I apply a theme?", (content(faq) as ListView).adapter.getItem(0))
    }

    @Test fun parallaxMenuPopup() {
        start(ParallaxWallpaperActivity::class.java).menu.performClick()
        assertTrue(shadowOf(host.application).latestPopupWindow.isShowing)
    }

    @Test fun wallpaperTapReturnsIt() {
        show(ToolboxWallpaperView(host)).getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals(R.drawable.toolbox_wallpaper_2, shadowOf(host).resultIntent.getIntExtra("wallpaper_item", 0))
        assertTrue(host.isFinishing)
    }

    @Test fun weatherLoadsOrStays() {
        val dir = Files.createTempDirectory("w").toFile()
        System.setProperty("resource.server", "http://127.0.0.1:${ResourceServer.start(dir, 0).address.port}")
        val failed = show(ToolboxWeatherView(host))
        Thread.sleep(999)
        ShadowLooper.idleMainLooper()
        dir.resolve("weather.json").writeText("""{"state":"RAIN","info":{"city":"Oslo","temperature":7}}""")
        val view = show(ToolboxWeatherView(host))
        waitFor { view.text != "--" }
        assertEquals("☂ Oslo 7°", view.text)
        assertEquals("--", failed.text)
    }

    @Test fun clockOpensAlarms() {
        val clock = show(LiuDigtalClock(host))
        clock.onVisibilityAggregated(true)
        assertTrue(clock.text.matches(Regex("\\d?\\d:\\d\\d.*")))
        clock.performClick()
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(host).nextStartedActivity.action)
    }

    @Test fun panelAndIconCache() {
        val panel = show(PanelView(host))
        ShadowLooper.idleMainLooper()
        assertEquals(1, panel.childCount)
        val cache = panel.iconCache
        cache.icons[ComponentName("gone", "A")] = cache.icons.values.first()
        CallbackRunnable(1, cache, host).run()
        assertEquals(setOf(ComponentName(host, Launcher::class.java)), cache.icons.keys)
    }

    @Test fun viewCallbacks() {
        val d = host.getDrawable(R.drawable.toolbox_wallpaper_1)!!
        val image = ImageView(host).also { CallbackRunnable(2, it, d).run() }
        val view = View(host).also { CallbackRunnable(2, it, d).run() }
        assertSame(d, image.drawable)
        assertSame(d, view.background)
        val slots = arrayListOf(AddImageView(host), AddImageView(host))
        var before = true
        CallbackRunnable(3, Runnable { before = slots[1].isEnabled }, slots).run()
        assertFalse(before)
        assertTrue(slots.all { it.isEnabled })
    }

    @Test fun task0RunsThenCountsDown() {
        val latch = CountDownLatch(1)
        val counts = mutableListOf<Long>()
        TaskRunnable(0, Runnable { counts += latch.count }, latch).run()
        assertEquals(listOf(1L, 0L), counts + latch.count)
    }

    @Test fun adStandIns() {
        val suite = start(TestSuiteActivity::class.java)
        ActivityRunnable(suite, 0).run()
        assertTrue(suite.isFinishing)
        val ad = LevelPlayNativeAd()
        val error = IronSourceError()
        var got: Any? = null
        ad.setListener { _, e -> got = e }
        CallbackRunnable(0, ad, error).run()
        assertSame(error, got)
    }

    @Test fun lazyOnceAndSerializable() {
        val runs = AtomicInteger()
        val lazy = Lazies.lazy { Thread.sleep(50); runs.incrementAndGet() }
        List(8) { Thread { lazy.value }.apply { start() } }.forEach { it.join() }
        assertEquals(1, runs.get())
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(lazy) }
        assertEquals(1, (ObjectInputStream(out.toByteArray().inputStream()).readObject() as LazyValue<*>).value)
    }

    @Test fun valuesPrintAndCompare() {
        assertEquals("(1, a)", Pair(1, "a").toString())
        assertEquals("(1, 2, 3)", Triple(1, 2, 3).toString())
        val e = Exception()
        assertEquals(Result.success(Result.Failure(e)), Result.success(Result.Failure(e)))
        assertNotEquals(Result.Failure(e), Result.Failure(Exception()))
        assertSame(e, Result.exceptionOrNull(Result.Failure(e)))
        assertNull(Result.exceptionOrNull(Result.success(1).value))
    }
}
