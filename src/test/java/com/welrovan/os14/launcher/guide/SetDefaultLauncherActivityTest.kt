/*
 * Tapping the setup guide's only content view starts the system's home settings screen and
 * finishes the guide.
 */
package com.welrovan.os14.launcher.guide

import android.provider.Settings
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetDefaultLauncherActivityTest {
    @Test
    fun buttonOpensHomeSettingsAndFinishes() {
        val guide = Robolectric.buildActivity(SetDefaultLauncherActivity::class.java).setup().get()
        guide.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(guide).nextStartedActivity.action)
        assertTrue(guide.isFinishing)
    }
}
