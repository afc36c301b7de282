package com.welrovan.os14.launcher

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dalnorio.lib.framewidget.FrameEditActivity
import com.welrovan.os14.launcher.folder.FolderSuperLayout
import com.welrovan.theme.store.KKStoreTabHostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private fun start(): Activity {
        val ctx = RuntimeEnvironment.getApplication()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun mainIntentStartsLauncherShowingItsHome() {
        val home = start()
        assertEquals(Launcher::class.java, home.javaClass)
        assertEquals("Photo frame", home.findViewById<TextView>(0x7f0a0448).text)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.theme_store).visibility)
        assertEquals(9, home.findViewById<FolderSuperLayout>(R.id.folder).childCount)
    }

    @Test
    fun homeTapsOpenFrameEditorAndStoreAndCloseFolder() {
        val home = start()
        home.findViewById<View>(R.id.frame_shortcut).performClick()
        val edit = shadowOf(home).nextStartedActivity
        assertEquals(FrameEditActivity::class.java.name, edit.component!!.className)
        assertEquals(Launcher.FRAME_WIDGET_ID, edit.getIntExtra("widget_id", -1))
        assertEquals("Frame17", edit.getStringExtra("frame_name"))
        home.findViewById<View>(R.id.theme_store).performClick()
        assertEquals(KKStoreTabHostActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.folder).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.folder_container).visibility)
    }
}
