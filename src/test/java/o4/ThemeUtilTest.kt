/*
 * Checks that loadThemeConfig takes icon scale from a theme's properties file and stroke color
 * from stored preferences, and that resetConfig brings both back to 1 and 0.
 */
package o4

import c5.PrefsHelper
import f7.ThemePaths
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeUtilTest {
    @Test
    fun themeKeysOverAppliedThenReset() {
        val ctx = RuntimeEnvironment.getApplication()
        // commit writes at once, so ThemeUtil can read color 5 when it is built.
        ctx.getSharedPreferences(PrefsHelper.getPrefName(ctx), 0).edit().putInt("shape_stroke_color", 5).commit()
        val dir = File(ThemePaths.themeDir, "Red").apply { mkdirs() }
        File(dir, "theme.properties").writeText("icon_scale=0.7")
        val u = ThemeUtil(ctx, true)
        u.loadThemeConfig(ctx, "Red")
        // The 0.7 can only come from the Red theme's file, and the 5 from the stored preference.
        assertEquals(listOf(0.7f, 5), listOf(u.getIconScale(), u.getStrokeColor()))
        u.resetConfig()
        assertEquals(listOf(1f, 0), listOf(u.getIconScale(), u.getStrokeColor()))
    }
}
