/*
 * Starts Launcher through the package's own launch intent, with a local server publishing a
 * weather.json, and follows taps on the home screen into the activities they start. start turns a
 * recorded intent into a running activity, and next applies it to whatever a screen started last,
 * so a test can walk several screens deep. The server and the home activity are built in field
 * initialisers, so each test gets its own, and the server is stopped after each test. The
 * controller is kept so a test can pause and resume home.
 */
package com.welrovan.os14.launcher

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.preview.serve
import app.preview.waitFor
import app.views.PanelView
import com.dalnorio.lib.framewidget.FrameEditActivity
import com.liveeffectlib.edit.EditActivity
import com.videoclip.VideoClipActivity
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.os14.launcher.folder.FolderSuperLayout
import com.welrovan.os14.launcher.guide.SetDefaultLauncherActivity
import com.welrovan.theme.store.KKStoreTabHostActivity
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    /**
     * The directory holds one weather.json, so the home screen's weather fetch gets RAIN, a city
     * and a temperature of 7.
     */
    private val server = serve(Files.createTempDirectory("res").toFile().apply {
        resolve("weather.json").writeText("""{"state":"RAIN","info":{"city":"Oslo","temperature":7}}""")
    })
    private val ctx = RuntimeEnvironment.getApplication()
    private val main = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
    /**
     * Also asserts that the launch intent names Launcher, so the manifest's main entry point is
     * tested as well.
     */
    private val controller = Robolectric.buildActivity(Launcher::class.java.also { assertEquals(it.name, main.component!!.className) }, main).setup()
    private val home = controller.get()

    @After
    fun stop() = server.stop(0)

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Starts the screen that [from] started last, as the system would. */
    private fun next(from: Activity = home) = start(shadowOf(from).nextStartedActivity)

    /**
     * Looks ids up only inside the home activity.
     */
    private fun tap(id: Int) = home.findViewById<View>(id).performClick()

    @Test
    fun mainIntentStartsLauncherShowingItsHome() {
        val title = home.findViewById<TextView>(0x7f0a0448)
        assertEquals("Photo frame", title.text)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.theme_store).visibility)
        assertEquals(9, home.findViewById<FolderSuperLayout>(R.id.folder).childCount)
        val weather = home.findViewById<TextView>(R.id.weather)
        // The served JSON becomes an umbrella symbol, the city and 7 with a degree sign, set once
        // the background fetch completes.
        waitFor { weather.text == "☂ Oslo 7°" }
        title.onPreDraw()
        // After a pre-draw pass the text's vertical centre must sit within 1 px of the view's
        // centre. For example, height 100, padding 30 and layout height 40 give 30 + 20 = 50 = 100
        // / 2.
        assertEquals(title.height / 2.0, title.paddingTop + title.layout.height / 2.0, 1.0)
        assertEquals(1, home.findViewById<PanelView>(R.id.panel).childCount)
        // The clock is marked as visible to the view system before it is tapped. The tap starts
        // the alarms screen.
        home.findViewById<TextView>(R.id.clock).apply { onVisibilityAggregated(true) }.performClick()
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(home).nextStartedActivity.action)
        tap(R.id.wallpaper_feed)
        assertTrue(next().findViewById<View>(R.id.wallpaper_page).isShown)
    }

    @Test
    fun homeTapsOpenFrameEditorAndStoreAndCloseFolder() {
        tap(R.id.frame_shortcut)
        val edit = shadowOf(home).nextStartedActivity
        assertEquals(FrameEditActivity::class.java.name, edit.component!!.className)
        // The frame editor gets the launcher's fixed widget id and the frame name Frame17.
        assertEquals(Launcher.FRAME_WIDGET_ID, edit.getIntExtra("widget_id", -1))
        assertEquals("Frame17", edit.getStringExtra("frame_name"))
        tap(R.id.theme_store)
        assertEquals(KKStoreTabHostActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tap(R.id.folder)
        // Tapping the folder on the home screen hides its container.
        assertEquals(View.GONE, home.findViewById<View>(R.id.folder_container).visibility)
    }

    @Test
    fun buttonsOpenTheirScreens() {
        tap(R.id.set_default)
        assertEquals(SetDefaultLauncherActivity::class.java, next().javaClass)
        tap(R.id.live_effects)
        val list = (next() as EditActivity).list
        // The live-effect list gets its adapter later, so the test polls before reading item 0.
        waitFor { list.adapter != null }
        assertEquals("Rain", list.adapter.getItem(0))
        tap(R.id.feedback)
        val feedback = next()
        feedback.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        // The feedback screen's only content view opens a FAQ screen whose root is a ListView.
        val faq = next(feedback).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("How do I apply a theme?", faq.adapter.getItem(0))
    }

    @Test
    fun pickedToolboxWallpaperBecomesSystemWallpaper() {
        tap(R.id.wallpapers)
        // The wallpaper screen is started for a result. The test launches it itself, taps the
        // second entry of its second child group, and forwards the resulting code and intent to
        // home.
        val request = shadowOf(home).nextStartedActivityForResult
        val screen = start(request.intent)
        val wallpapers = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        wallpapers.getChildAt(1).performClick()
        assertTrue(screen.isFinishing)
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Home turns that result into the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun folderLongPressOpensSettingsShownOnReturn() {
        val folder = home.findViewById<FolderSuperLayout>(R.id.folder)
        folder.performLongClick()
        val cfg = next() as FolderSuperConfigActivity
        cfg.findViewById<View>(R.id.gesture_open).performClick()
        cfg.findViewById<ViewGroup>(R.id.cfg_items).getChildAt(2).performClick()
        cfg.findViewById<View>(R.id.done).performClick()
        // A pause and resume makes home pick up the saved folder settings. Choosing item 2 in the
        // settings shows as 4 columns and 20 children.
        controller.pause().resume()
        assertEquals(listOf(true, 4, 20), listOf(folder.swiperOpen, folder.columnCount, folder.childCount))
    }

    @Test
    fun openedVideoStartsClip() {
        // Registers a duration of 65000 ms for the test video Uri.
        ShadowMediaMetadataRetriever.addMetadata("file:///v", METADATA_KEY_DURATION, "65000")
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///v"), "video/mp4")
        // Resolving ACTION_VIEW for video/mp4 shows that the manifest routes videos to
        // VideoClipActivity.
        val info = ctx.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(VideoClipActivity::class.java.name, info.name)
        val clip = Robolectric.buildActivity(VideoClipActivity::class.java, view.setClassName(info.packageName, info.name)).setup().get()
        // 65000 ms is 1 min 5 s, so the range reads 00:00 - 01:05.
        assertEquals("00:00 - 01:05", clip.range.text)
    }
}
