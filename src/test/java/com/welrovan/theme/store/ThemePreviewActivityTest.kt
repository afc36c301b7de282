/*
 * Writes a Blue theme folder with a JPEG wallpaper and a theme.properties file, launches the
 * preview screen through its IntentLauncher from a plain activity, and waits until every entry in
 * the icon list is themed. The list is the static ThemePreviewActivity.themeList, shared by all
 * preview screens, so open clears it unless keep is set. The tests then check what the screen
 * shows, what apply broadcasts and saves, the ThemePlay folder fallback, and how a stroke colour
 * picked in the detail page rethemes the icons.
 */
package com.welrovan.theme.store

import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import app.fragments.ThemeDetailFragment
import com.liveeffectlib.ui.ColorPickerDialog
import f7.ThemePaths
import h4.ThemeDataBeans
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ThemePreviewActivityTest {
    private val icons = ThemePreviewActivity.themeList
    private val app = RuntimeEnvironment.getApplication()
    private val wallpaper get() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    /**
     * props is appended straight after the last property, so it must start with a newline.
     */
    private fun open(root: String = ThemePaths.themeDir, installed: Boolean = true, props: String = "", keep: Boolean = false): ThemePreviewActivity {
        val dir = File(root, "Blue").apply { mkdirs() }
        ImageIO.write(BufferedImage(4, 4, 1), "jpg", File(dir, "wallpaper.jpg"))
        File(dir, "theme.properties").writeText(
            "icon_scale=.8\nicon_theme_match=1\nshape_stroke_color=#ff0000ff\nicon_shape_adapter_all_fpp=true\ntheme_icon_shape=square$props"
        )
        if (!keep) icons.clear()
        // Only created, not resumed. It serves as the source of the start intent.
        val from = Robolectric.buildActivity(Activity::class.java).create().get()
        ThemePreviewActivity.IntentLauncher.start(from, ThemeDataBeans("Blue", "pkg.blue", 42, false, installed))
        return Robolectric.buildActivity(ThemePreviewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            .also { waitFor { icons.isNotEmpty() && icons.all { it.getThemedIcon() != null } } }
    }

    /**
     * Up to 500 rounds of running the main looper and sleeping 20 ms, about 10 s, before failing.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        fail()
    }

    @Test
    fun showsThemeAndThemedIcons() {
        // The preference is set beforehand so its reset is observable.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shape_stroke_color_auto_fit", true).commit()
        val a = open(installed = false)
        // Not installed: the applied theme's settings are reset.
        assertFalse(a.themeUtil.isStrokeColorAutoFit())
        assertEquals("Blue", a.binding.themeName.text)
        assertEquals("42", a.binding.downloadNum.text)
        // A theme that is not installed shows the run icon on the apply state.
        assertEquals(R.drawable.theme_store_preview_run_ic, shadowOf(a.binding.applyStateIcon.drawable).createdFromResId)
        assertNotNull(a.binding.wallpaperPreview.drawable)
        assertEquals(icons.size, a.binding.previewList.adapter!!.itemCount)
    }

    @Test
    fun appliesFromBothButtons() {
        open()
        // Pads the shared list to 12 entries by repeating the first one.
        repeat(12 - icons.size) { icons += icons[0] }
        // Another preview filled the shared list: this one still loads its theme's settings.
        val a = open(props = "\nshape_stroke_color_auto_fit=true", keep = true)
        waitFor { a.themeUtil.isStrokeColorAutoFit() }
        a.binding.applyButton.performClick()
        a.binding.applyStateIcon.performClick()
        val sent = listOf("action_download_and_apply_theme", "${a.packageName}.ACTION_APPLY_THEME").map { it to a.packageName }
        // Each of the two buttons sends the same two broadcasts, both limited to the app's own
        // package, so the expected list is that pair twice.
        assertEquals(sent + sent, shadowOf(a).broadcastIntents.map { it.action to it.`package` })
        val p = PreferenceManager.getDefaultSharedPreferences(a)
        // icon_theme_match is stored as the int 1, and auto-fit comes from the appended property.
        assertEquals(
            listOf("Blue", "pkg.blue", 0.8f, 1, Color.BLUE, true, true, "square"),
            listOf("theme_name", "theme_package_name", "icon_scale", "icon_theme_match", "shape_stroke_color",
                "shape_stroke_color_auto_fit", "icon_shape_adapter_all_fpp", "theme_icon_shape").map { p.all[it] }
        )
        assertEquals("Theme applied, go back to desktop to use", ShadowToast.getTextOfLatestToast())
        waitFor { wallpaper != null }
    }

    @Test
    fun themePlayFallback() {
        // Root is a .ThemePlay folder on external storage, and the wallpaper preview and apply
        // still work from there.
        val a = open(Environment.getExternalStorageDirectory().path + "/.ThemePlay")
        assertNotNull(a.binding.wallpaperPreview.drawable)
        a.binding.applyButton.performClick()
        waitFor { wallpaper != null }
    }

    @Test
    fun backButtonFinishes() {
        val a = open()
        a.binding.backButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun pickedColourRethemesIcons() {
        val a = open()
        val old = icons.map { it.getThemedIcon() }
        a.binding.customizeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, a.binding.fragmentContainer.visibility)
        val page = (a.supportFragmentManager.findFragmentById(R.id.fl) as ThemeDetailFragment).requireView()
        page.findViewById<View>(R.id.stroke_color).performClick()
        // The colour dialog goes through the platform fragment manager, so pending transactions
        // must run before its tag can be found.
        a.fragmentManager.executePendingTransactions()
        val dialog = (a.fragmentManager.findFragmentByTag("colorDialog") as ColorPickerDialog).dialog
        (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        assertEquals(ColorPickerDialog.COLORS[4], a.themeUtil.getStrokeColor())
        page.findViewById<View>(R.id.detail_back).performClick()
        // Back in the detail page hides the fragment container again.
        assertEquals(View.GONE, a.binding.fragmentContainer.visibility)
        // Compares by identity: every icon must get a new themed drawable.
        waitFor { icons.indices.all { icons[it].getThemedIcon() !== old[it] } }
    }
}
