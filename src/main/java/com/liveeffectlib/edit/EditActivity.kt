/*
 * Shows an empty list at once and reads the live_effects string array on a ThreadPool thread. It
 * then posts a TaskRunnable carrying those strings back to the UI thread.
 */
package com.liveeffectlib.edit

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.runnables.TaskRunnable
import com.welrovan.os14.launcher.R
import util.ThreadPool

/** Lists the live effects, loaded off the main thread. */
class EditActivity : AppCompatActivity() {
    /**
     * Assigned before the background task starts, so a later applyList finds it set.
     */
    lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = ListView(this)
        setContentView(list)
        ThreadPool.execute {
            val effects = resources.getStringArray(R.array.live_effects).toCollection(ArrayList())
            runOnUiThread(TaskRunnable(1, this, effects))
        }
    }

    fun applyList(effects: ArrayList<*>) {
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, effects)
    }
}
