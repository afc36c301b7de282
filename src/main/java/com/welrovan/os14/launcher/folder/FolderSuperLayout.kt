/*
 * Reads the folder settings from its own prefs file in load, which init calls and the Launcher
 * calls again on resume, then rebuilds itself in update. The config screen changes the preview
 * through updateGridLayout and updateBgFilePath, which both redraw, and through setSwiperOpen,
 * which only records the gesture.
 */
package com.welrovan.os14.launcher.folder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.GridLayout
import android.widget.ImageView
import app.listeners.NavClickListener

/** An open folder: a spanX x spanY grid of icons over its background, as last saved. */
class FolderSuperLayout(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    private var swipe = false
    /**
     * A read-only view of swipe; only setSwiperOpen and load change it, and update never reads it.
     */
    val swiperOpen get() = swipe
    var spanX = 3
        /**
         * spanX and spanY change only through load and updateGridLayout, and both of those call
         * update, so the spans always match the grid last built.
         */
        private set
    var spanY = 3
        private set
    var bgItem: SuperFolderBgItem? = null
        private set

    init {
        // Loading here makes the view show the saved settings as soon as it is inflated.
        setOnClickListener(NavClickListener(this, 0))
        load()
    }

    /** Reads the settings last saved and lays them out. */
    fun load() {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        swipe = prefs.getBoolean(KEY_SWIPE, false)
        spanX = prefs.getInt(KEY_SPAN_X, 3)
        spanY = prefs.getInt(KEY_SPAN_Y, 3)
        bgItem = prefs.getString(KEY_BG, null)?.let { SuperFolderBgItem(it) }
        update()
    }

    fun setSwiperOpen(open: Boolean) {
        swipe = open
    }

    fun updateGridLayout(spanX: Int, spanY: Int) {
        this.spanX = spanX
        this.spanY = spanY
        update()
    }

    fun updateBgFilePath(item: SuperFolderBgItem) {
        bgItem = item
        update()
    }

    /** Lays out the icon cells and the background again. */
    fun update() {
        removeAllViews()
        columnCount = spanX
        // The grid is rebuilt from scratch each time: for 4 x 5, columnCount is 4 and 20 default
        // icons fill 5 rows.
        repeat(spanX * spanY) {
            addView(ImageView(context).apply { setImageResource(android.R.drawable.sym_def_app_icon) })
        }
        val bg = bgItem?.filePath?.let { Drawable.createFromPath(it) }
        // createFromPath returns null for a missing or unreadable file, so such a path falls back
        // to the translucent grey.
        if (bg != null) background = bg else setBackgroundColor(0x66888888)
    }

    companion object {
        const val PREFS = "folder_super_pref"
        const val KEY_SWIPE = "swipe_open"
        const val KEY_SPAN_X = "span_x"
        const val KEY_SPAN_Y = "span_y"
        const val KEY_BG = "bg_path"
    }
}
