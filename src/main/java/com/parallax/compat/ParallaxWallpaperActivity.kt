package com.parallax.compat

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ItemClickListener

/** The parallax wallpaper screen with a menu button that shows a popup. */
class ParallaxWallpaperActivity : AppCompatActivity() {
    lateinit var menu: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = TextView(this)
        content.text = "Settings"
        val popup = PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, true)
        menu = Button(this)
        menu.text = "Menu"
        menu.setOnClickListener(ItemClickListener(2, this, popup))
        setContentView(menu)
    }

    companion object {
        @JvmStatic
        fun showPopup(activity: ParallaxWallpaperActivity, popup: PopupWindow) {
            popup.showAsDropDown(activity.menu)
        }
    }
}
