/*
 * Checks that PrefsHelper's putInt is held back until commit, while putStringNow reaches the
 * shared preferences file at once.
 */
package c5

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsHelperTest {
    @Test
    fun stagedValuesWaitForCommitNowValuesDoNot() {
        val ctx = RuntimeEnvironment.getApplication()
        val n = PrefsHelper.getPrefName(ctx)
        val prefs = ctx.getSharedPreferences(n, 0)
        PrefsHelper.getInstance(ctx).run {
            // The argument order here is value, file name, key.
            putInt(7, n, "i")
            putStringNow(n, "s", "x")
            assertEquals(mapOf("s" to "x"), prefs.all)
            commit()
        }
        assertEquals(mapOf("s" to "x", "i" to 7), prefs.all)
    }
}
