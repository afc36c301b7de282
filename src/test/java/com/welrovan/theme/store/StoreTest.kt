/*
 * Serves a temporary folder through ResourceServer and points the app at it with the
 * resource.server system property. The folder holds a wallpaper.json index, a preview PNG and a
 * zip. The tests then drive the store's tab host, wallpaper list, search screen, detail pager and
 * theme page, plus Launcher's theme button. A plain host activity is the usual starting point.
 * open builds whatever screen was started last, store, listItem and search layer on it, and
 * waitFor keeps the main looper running while network and decode work completes.
 */
package com.welrovan.theme.store

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.beans.WallpaperBean
import app.databinding.WallpaperItemBinding
import app.fragments.WallpaperAdapter
import app.fragments.WallpaperListFragment
import app.util.UnlockManager
import app.views.PanelView
import com.welrovan.os14.launcher.Launcher
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.welrovan.theme.store.fragment.WallpaperSearchFragment
import com.welrovan.theme.store.view.WallpaperFeedView
import f7.ThemePaths
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import resourceserver.ResourceServer

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer
    private val app: Application = RuntimeEnvironment.getApplication()
    private val base = "https://resources.example/wallpapers"
    private val bean = WallpaperBean("1", "Sea", "$base/sea.zip", "$base/sea.png")
    /**
     * Reads the system wallpaper bitmap the shadow recorded. It stays null until something sets a
     * wallpaper.
     */
    private val wallpaper get() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Before fun serve() {
        // One 8x8 PNG serves both as the preview file and as the zip's single entry.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val dir = tmp.newFolder("wallpapers")
        File(dir, "sea.png").writeBytes(png)
        // use closes the stream, which also writes the zip's directory, so the archive is complete
        // before serving starts.
        ZipOutputStream(File(dir, "sea.zip").outputStream()).use { it.putNextEntry(ZipEntry("Sea.png")); it.write(png) }
        // The bean is serialised with Gson, so the served node carries exactly the fields the test
        // compares against.
        File(tmp.root, "wallpaper.json").writeText("""{"version":"1","nodes":[{"name":"Sea","preview":"","resources":${Gson().toJson(bean)}}]}""")
        // Port 0 lets the system choose a free port. The actual port is only known after start,
        // hence the property is set afterwards.
        server = ResourceServer.start(tmp.root, 0)
        System.setProperty("resource.server", "http://127.0.0.1:${server.address.port}")
    }

    @After fun stop() {
        server.stop(0)
        // Cleared so nothing after this test reaches the stopped server.
        System.clearProperty("resource.server")
    }

    /**
     * Polls for up to 10 s. Each round advances the main looper by 20 ms and sleeps 20 ms of real
     * time, so background threads can progress. Missing the deadline fails the assertion.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Created on first use, once per test instance.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun <T : Activity> open(cls: Class<T>, from: Activity = host) =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get()

    private fun store(tab: String): KKStoreTabHostActivity {
        KKStoreTabHostActivity.start(tab, host, false, 0)
        return open(KKStoreTabHostActivity::class.java)
    }

    private fun item(rv: RecyclerView): WallpaperItemBinding {
        // Rows appear only after the list has been fetched from the server, so this waits for
        // position 0.
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        return (rv.findViewHolderForAdapterPosition(0) as WallpaperAdapter.Holder).binding
    }

    /**
     * Opens a new store on the wallpaper tab and takes the list view of its first
     * WallpaperListFragment.
     */
    private fun listItem() = item(store("WALLPAPER").supportFragmentManager.fragments.filterIsInstance<WallpaperListFragment>()[0].view as RecyclerView)

    private fun search(text: String): ThemeSearchMainActivity {
        val s = store("WALLPAPER")
        // Tapping the search fragment's view starts the search screen from s. The typed text then
        // filters results.
        s.supportFragmentManager.fragments.filterIsInstance<WallpaperSearchFragment>()[0].view!!.performClick()
        return open(ThemeSearchMainActivity::class.java, s).apply { binding.editText.setText(text) }
    }

    @Test fun storeOpensOnAskedTabAndRadioSwitches() {
        fun Activity.shown(id: Int) = findViewById<View>(id).isShown
        val s = store("THEME")
        assertTrue(s.shown(R.id.theme_page))
        // A new feed view built on s starts another store screen, which opens on the wallpaper
        // tab.
        WallpaperFeedView(s).performClick()
        val w = open(KKStoreTabHostActivity::class.java, s)
        assertTrue(!w.shown(R.id.theme_page) && w.shown(R.id.wallpaper_page))
        w.findViewById<View>(R.id.tab_theme).performClick()
        assertTrue(w.shown(R.id.theme_page) && !w.shown(R.id.wallpaper_page))
    }

    @Test fun servedThemesApplyToHomeIconsOrOpenStorePage() {
        // Two served themes. Only Blue gets a folder under the theme directory below, and the test
        // uses that difference to pick between applying and opening a store page.
        File(tmp.root, "theme.json").writeText("""{"version":"1","nodes":[{"name":"Blue","preview":"","resources":{"mThemePackageName":"pkg.blue",
            "mDownloadNum":42}},{"name":"Red","preview":"","resources":{"mThemePackageName":"pkg.red","mDownloadNum":7}}]}""")
        File(ThemePaths.themeDir, "Blue").mkdirs()
        val home = Robolectric.buildActivity(Launcher::class.java).setup().get()
        val panel = home.findViewById<PanelView>(R.id.panel)
        home.findViewById<View>(R.id.theme_store).performClick()
        val page = open(KKStoreTabHostActivity::class.java, home).findViewById<ViewGroup>(R.id.theme_page)
        waitFor { page.childCount == 2 }
        // Opens the preview for row i from the page's activity and taps apply, then runs the main
        // looper so the apply work finishes.
        fun apply(i: Int) = page.getChildAt(i).performClick().let { open(ThemePreviewActivity::class.java, page.context as Activity) }
            .apply { binding.applyButton.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("42", apply(0).binding.downloadNum.text)
        assertEquals("pkg.blue", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_package_name", null))
        // After Blue is applied, the panel's first icon is no longer any of the cached icon
        // drawables.
        assertFalse(panel.iconCache.icons.containsValue((panel.getChildAt(0) as ImageView).drawable))
        // Blue applies without starting anything. Red has no local folder, so applying it opens
        // the market details page for pkg.red.
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals("7", apply(1).binding.downloadNum.text)
        assertEquals("market://details?id=pkg.red", shadowOf(home).nextStartedActivity.dataString)
        server.stop(0)
        // With the server stopped, a new store still lists both themes.
        assertEquals(2, store("THEME").findViewById<ViewGroup>(R.id.theme_page).childCount)
    }

    @Test fun listShowsPreviewsAndTapRatesOnceThenOpensDetail() {
        val b = listItem()
        assertEquals("Sea", b.name.text.toString())
        waitFor { b.preview.background != null }
        b.root.performClick()
        // The first tap on a row shows a rating dialog and starts nothing. The second tap opens
        // the detail screen with the bean's id.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(shadowOf(b.root.context as KKStoreTabHostActivity).nextStartedActivity)
        b.root.performClick()
        val i = shadowOf(b.root.context as KKStoreTabHostActivity).nextStartedActivity
        assertEquals("1", (i.getSerializableExtra("wallpaper") as WallpaperBean).id)
    }

    @Test fun lockIconTogglesAndShowsAfterReload() {
        // createdFromResId identifies which drawable resource the icon shows.
        fun icon(b: WallpaperItemBinding) = shadowOf(b.icon.drawable).createdFromResId
        val b = listItem()
        assertEquals(R.drawable.ic_locked, icon(b))
        b.icon.performClick()
        assertEquals(R.drawable.ic_unlocked, icon(b))
        // The unlock is stored per wallpaper id, so a freshly loaded list shows it too.
        assertEquals(R.drawable.ic_unlocked, icon(listItem()))
        val found = item(search("sea").binding.resultLayout)
        assertEquals(R.drawable.ic_unlocked, icon(found))
        found.icon.performClick()
        assertEquals(R.drawable.ic_locked, icon(found))
        // Relocking from the search results clears the stored unlock, and the list follows.
        assertFalse(UnlockManager.isUnlocked(app, "1"))
        assertEquals(R.drawable.ic_locked, icon(listItem()))
    }

    @Test fun searchShowsMatchesOpensDetailAndClears() {
        // SE matches Sea, so matching ignores case.
        val a = search("SE")
        item(a.binding.resultLayout).root.performClick()
        assertFalse(a.binding.defaultLayout.isShown)
        assertEquals(WallpaperDetailPagerActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The first clear empties the text and hides the results. A second clear on empty text
        // keeps the screen open.
        a.binding.clear.performClick()
        assertEquals("", a.binding.editText.text.toString())
        assertFalse(a.binding.resultLayout.isShown)
        a.binding.clear.performClick()
        assertFalse(a.isFinishing)
    }

    @Test fun backClearsTextThenFinishes() {
        val a = search("x")
        // Back first clears the text. Only a back press with empty text finishes the screen.
        a.binding.back.performClick()
        assertEquals("", a.binding.editText.text.toString())
        assertFalse(a.isFinishing)
        a.binding.back.performClick()
        assertTrue(a.isFinishing)
    }

    private fun detail(b: WallpaperBean): WallpaperDetailPagerActivity {
        WallpaperDetailPagerActivity.Starter.start(host, b)
        return open(WallpaperDetailPagerActivity::class.java)
    }

    @Test fun detailLoadsImageAndSetsWallpaper() {
        val d = detail(bean)
        waitFor { d.item.drawable != null }
        // The image view's progress reads 100 once the preview has loaded.
        assertEquals(100, d.item.progress)
        d.button.performClick()
        waitFor { d.button.text == "Wallpaper set" }
        assertEquals(100, d.button.progress)
        assertNotNull(wallpaper)
    }

    @Test fun failedDownloadLeavesWallpaper() {
        // The zip URL is empty and the preview file does not exist on the server, so the download
        // fails and no wallpaper is set.
        val d = detail(WallpaperBean("2", "Gone", "", "$base/gone.png"))
        d.button.performClick()
        waitFor { d.button.text == "Download failed" }
        assertNull(wallpaper)
    }
}
