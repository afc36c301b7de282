/*
 * Builds the home screen from launcher_home, adds the photo-frame shortcut in code and sends taps
 * and long presses on its buttons to other screens through this activity's own click handlers. A
 * broadcast receiver is registered in onCreate and removed in onDestroy. For one action it
 * refreshes the panel; for the download action it opens a market page when the named theme is in
 * neither theme folder. The folder reloads its saved settings on every resume, and the wallpaper
 * screen's result is set as the system wallpaper.
 */
package com.welrovan.os14.launcher

import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.theme.ThemeClickListener
import app.views.PanelView
import com.dalnorio.lib.framewidget.FrameEditActivity
import com.example.feedback_client.MainActivity
import com.liveeffectlib.edit.EditActivity
import com.midelor.photoframe.SelectPhotoHideActivity
import com.parallax.compat.ParallaxWallpaperActivity
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.os14.launcher.folder.FolderSuperLayout
import com.welrovan.os14.launcher.guide.SetDefaultLauncherActivity
import f7.ThemePaths
import java.io.File

/** The home screen: clock, weather, app icons, wallpaper feed, shortcuts, screen buttons and a folder. */
class Launcher : AppCompatActivity(), View.OnClickListener, View.OnLongClickListener {
    /** Themes the app icons once a theme is applied; opens the store page of a theme that is not installed. */
    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other action the filter admits, which here is the app's own ACTION_APPLY_THEME,
            // only refreshes the panel.
            if (intent.action != "action_download_and_apply_theme") {
                PanelView.refresh(findViewById(R.id.panel))
                return
            }
            val name = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_name", "")!!.trim()
            val themePlay = "${Environment.getExternalStorageDirectory()}/.ThemePlay/$name"
            // A theme counts as installed if a folder of its name exists in ThemePaths.themeDir or
            // in .ThemePlay on external storage; the market page for the package extra opens only
            // when both are missing.
            if (!File(ThemePaths.themeDir, name).exists() && !File(themePlay).exists()) {
                val pkg = intent.getStringExtra("extra_theme_package_name")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_home)
        val shortcut = FrameShortcutView(this)
        shortcut.id = R.id.frame_shortcut
        shortcut.setOnClickListener(this)
        shortcut.setOnLongClickListener(this)
        // Converts 96 dp to pixels: at density 2.0 the shortcut is 192 x 192 px.
        val size = (96 * resources.displayMetrics.density).toInt()
        // Index 0 puts the shortcut before the layout's other children.
        findViewById<ViewGroup>(R.id.home).addView(shortcut, 0, ViewGroup.LayoutParams(size, size))
        findViewById<View>(R.id.theme_store).setOnClickListener(ThemeClickListener(this, 2))
        // Only the shortcut and the folder get this long-click listener, so the else branch of
        // onLongClick serves the folder.
        findViewById<View>(R.id.folder).setOnLongClickListener(this)
        for (id in intArrayOf(R.id.set_default, R.id.live_effects, R.id.feedback, R.id.wallpapers)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        val filter = IntentFilter("action_download_and_apply_theme")
        filter.addAction("$packageName.ACTION_APPLY_THEME")
        // On API 33 and up the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(themeReceiver, filter, RECEIVER_NOT_EXPORTED) else registerReceiver(themeReceiver, filter)
    }

    /** Shows the folder as last saved, also after its settings screen. */
    override fun onResume() {
        super.onResume()
        // load re-reads the prefs that the config screen wrote with apply before it finished, then
        // rebuilds the grid and background.
        findViewById<FolderSuperLayout>(R.id.folder).load()
    }

    override fun onDestroy() {
        // The receiver registered in onCreate is unregistered before super, so it is released
        // together with the activity.
        unregisterReceiver(themeReceiver)
        super.onDestroy()
    }

    /** Opens the frame editor for the shortcut or a screen for its button; closes the folder for its container. */
    override fun onClick(v: View) {
        when (v.id) {
            // FRAME_WIDGET_ID is also passed to the photo picker on long press, so both screens
            // work on the same widget.
            R.id.frame_shortcut -> FrameEditActivity.FrameEditLauncher.start(this, FRAME_WIDGET_ID, "Frame17")
            R.id.folder_container -> v.visibility = View.GONE
            R.id.set_default -> startActivity(Intent(this, SetDefaultLauncherActivity::class.java))
            R.id.live_effects -> startActivity(Intent(this, EditActivity::class.java))
            R.id.feedback -> startActivity(Intent(this, MainActivity::class.java))
            // The request code lets onActivityResult tell this result apart from others.
            R.id.wallpapers -> startActivityForResult(Intent(this, ParallaxWallpaperActivity::class.java), REQUEST_WALLPAPER)
        }
    }

    /** Picks a photo for the shortcut's widget, or opens the folder settings. */
    override fun onLongClick(v: View): Boolean {
        if (v.id == R.id.frame_shortcut) {
            startActivity(Intent(this, SelectPhotoHideActivity::class.java).putExtra("widget_id", FRAME_WIDGET_ID))
        } else {
            startActivity(Intent(this, FolderSuperConfigActivity::class.java))
        }
        return true
    }

    /** Sets the wallpaper picked on the wallpaper screen as the system wallpaper. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_WALLPAPER && resultCode == RESULT_OK) {
            // With RESULT_OK the extra holds a drawable resource id, which decodeResource turns
            // into the bitmap that setBitmap applies.
            val wallpaper = BitmapFactory.decodeResource(resources, data!!.getIntExtra("wallpaper_item", 0))
            WallpaperManager.getInstance(this).setBitmap(wallpaper)
        }
    }

    companion object {
        const val FRAME_WIDGET_ID = 1
        /**
         * This has the same value 1 as FRAME_WIDGET_ID but is only compared against requestCode.
         */
        const val REQUEST_WALLPAPER = 1
    }
}
