package com.welrovan.os14.launcher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.theme.ThemeClickListener
import com.dalnorio.lib.framewidget.FrameEditActivity

/** The home screen: the photo-frame shortcut, the theme store shortcut and a folder. */
class Launcher : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_home)
        val shortcut = FrameShortcutView(this)
        shortcut.id = R.id.frame_shortcut
        shortcut.setOnClickListener(this)
        val size = (96 * resources.displayMetrics.density).toInt()
        findViewById<ViewGroup>(R.id.home).addView(shortcut, 0, ViewGroup.LayoutParams(size, size))
        findViewById<View>(R.id.theme_store).setOnClickListener(ThemeClickListener(this, 2))
    }

    /** Opens the frame editor for the shortcut; closes the folder for its container. */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.frame_shortcut -> FrameEditActivity.FrameEditLauncher.start(this, FRAME_WIDGET_ID, "Frame17")
            R.id.folder_container -> v.visibility = View.GONE
        }
    }

    companion object {
        const val FRAME_WIDGET_ID = 1
    }
}
