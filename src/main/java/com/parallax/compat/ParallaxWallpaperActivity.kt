/*
 * Builds the screen in code: a Menu button above a ToolboxWallpaperView, plus a focusable popup
 * that holds a Settings label. The button's clicks go to an ItemClickListener built with code 2
 * and the popup, and showPopup drops that popup below the button.
 */
package com.parallax.compat

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ItemClickListener
import com.welrovan.toolboxlib.views.ToolboxWallpaperView

/** The parallax wallpaper screen: a menu button that shows a popup, above the wallpapers to pick from. */
class ParallaxWallpaperActivity : AppCompatActivity() {
    /**
     * Set in onCreate and used by showPopup as the popup's anchor, so showPopup must not run
     * before onCreate.
     */
    lateinit var menu: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = TextView(this)
        content.text = "Settings"
        val popup = PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, true)
        menu = Button(this)
        menu.text = "Menu"
        menu.setOnClickListener(ItemClickListener(2, this, popup))
        val screen = LinearLayout(this)
        screen.orientation = LinearLayout.VERTICAL
        screen.addView(menu)
        screen.addView(ToolboxWallpaperView(this))
        setContentView(screen)
    }

    companion object {
        @JvmStatic
        fun showPopup(activity: ParallaxWallpaperActivity, popup: PopupWindow) {
            popup.showAsDropDown(activity.menu)
        }
    }
}
