/*
 * Lets the user change the folder's settings on a FolderSuperLayout preview, which starts from the
 * saved values because its init calls load. The fields hold the gesture and background choices,
 * while the preview holds the grid size. The grid and colour buttons are built in code. Each
 * colour is written to a small PNG on the thread pool before it is handed back on the UI thread.
 * handleClick writes everything to the prefs that FolderSuperLayout.load reads, then finishes.
 */
package com.welrovan.os14.launcher.folder

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import app.listeners.CheckedChangeListener
import app.listeners.ClickDispatcher
import app.listeners.ItemClickListener
import app.listeners.RunnableTask
import app.navigation.NavigationClickListener
import com.welrovan.os14.launcher.R
import util.ThreadPool
import java.io.File

/** Sets the folder's open gesture, grid size and background on a preview, saved by done. */
class FolderSuperConfigActivity : AppCompatActivity() {
    /**
     * Starts from the preview's saved value, so pressing done without changes writes the same
     * settings back.
     */
    var swipeOpenGesture = false
    lateinit var folderSuperLayout: FolderSuperLayout
    var folderBgItem: SuperFolderBgItem? = null

    interface CfgItem
    class GridItem(val spanX: Int, val spanY: Int) : CfgItem
    class BgItem(val superFolderBgItem: SuperFolderBgItem) : CfgItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.folder_super_config)
        folderSuperLayout = findViewById(R.id.folder_preview)
        swipeOpenGesture = folderSuperLayout.swiperOpen
        folderBgItem = folderSuperLayout.bgItem
        val group = findViewById<RadioGroup>(R.id.gesture_group)
        // The group is checked before the listener is set, so this initial selection does not
        // reach the listener.
        group.check(if (swipeOpenGesture) R.id.gesture_open else R.id.gesture_click)
        group.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        val items = findViewById<LinearLayout>(R.id.cfg_items)
        // Adds three grid sizes, each labelled by its spans, for example "4x5" for spanX 4 and
        // spanY 5.
        for ((x, y) in listOf(3 to 3, 4 to 4, 4 to 5)) {
            items.addView(Button(this).apply {
                text = "${x}x$y"
                setOnClickListener(ItemClickListener(0, GridItem(x, y), this@FolderSuperConfigActivity))
            })
        }
        BG_COLORS.forEachIndexed { i, color ->
            val item = BgItem(SuperFolderBgItem())
            items.addView(Button(this).apply {
                setBackgroundColor(color)
                setOnClickListener { prepareBg(item, File(filesDir, "folder_bg_$i.png"), color) }
            })
        }
        findViewById<Button>(R.id.close).setOnClickListener(ClickDispatcher(this, 0))
        findViewById<Button>(R.id.done).setOnClickListener(NavigationClickListener(this, 1))
    }

    /** Writes a background image of [color] on the pool, then applies it on the UI thread. */
    private fun prepareBg(item: BgItem, file: File, color: Int) {
        ThreadPool.execute {
            // Creates an 8 x 8 bitmap of a single colour; PNG is lossless, so the quality 100 has
            // no effect.
            val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Runs on the pool thread after the file is fully written and closed, so the file
            // passed on holds a complete image.
            runOnUiThread(RunnableTask(item, this, file, 0))
        }
    }

    companion object {
        /**
         * These are ARGB colours with alpha 0xCC, so the folder background stays partly
         * see-through.
         */
        private val BG_COLORS = intArrayOf(0xCC3F51B5.toInt(), 0xCC009688.toInt())

        /** Saves the folder settings and closes the screen. */
        @JvmStatic
        fun handleClick(activity: FolderSuperConfigActivity) {
            val layout = activity.folderSuperLayout
            // The grid comes from the preview layout, not from a field. A null background path is
            // stored as a removal, so load falls back to the grey colour.
            activity.getSharedPreferences(FolderSuperLayout.PREFS, MODE_PRIVATE).edit()
                .putBoolean(FolderSuperLayout.KEY_SWIPE, activity.swipeOpenGesture)
                .putInt(FolderSuperLayout.KEY_SPAN_X, layout.spanX)
                .putInt(FolderSuperLayout.KEY_SPAN_Y, layout.spanY)
                .putString(FolderSuperLayout.KEY_BG, activity.folderBgItem?.filePath)
                .apply()
            // apply updates the in-memory prefs at once, so the Launcher's load in onResume
            // already sees the new values.
            activity.finish()
        }
    }
}
