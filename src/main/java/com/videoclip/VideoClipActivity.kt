/*
 * createClip treats the intent's video as a clip from 0 to its duration. initViews builds a Back
 * button and a range label, and updateViews writes the clip's start and end into that label.
 * onCreate only posts ActivityRunnable code 2 to the main looper, so that work runs after onCreate
 * returns.
 */
package com.videoclip

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.activity.ActivityRunnable
import app.listeners.ClickDispatcher

/** Shows the range of a clip of the video given as intent data. */
class VideoClipActivity : AppCompatActivity() {
    /** A video and its range in milliseconds. */
    class Clip(val uri: Uri?, val start: Long, val end: Long)

    var clip: Clip? = null
    lateinit var range: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.getMainLooper()).post(ActivityRunnable(this, 2))
    }

    /** The whole video: from 0 to its duration, 0 when the duration is unknown. */
    fun createClip(): Clip {
        val uri = intent.data
        val retriever = MediaMetadataRetriever()
        // Any failure, such as missing intent data or no duration entry, gives an end of 0. The
        // retriever is released after either outcome.
        val end = runCatching {
            retriever.setDataSource(this, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        }.getOrDefault(0L)
        retriever.release()
        return Clip(uri, 0, end)
    }

    fun selectedClip(): Clip? = clip

    companion object {
        @JvmStatic
        fun initViews(activity: VideoClipActivity) {
            val root = LinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL
            val back = Button(activity)
            back.text = "Back"
            back.setOnClickListener(ClickDispatcher(activity, 3))
            root.addView(back)
            activity.range = TextView(activity)
            root.addView(activity.range)
            activity.setContentView(root)
        }

        @JvmStatic
        fun updateViews(activity: VideoClipActivity) {
            // clip must be set and initViews must already have run, or the !! or the unset range
            // throws.
            val clip = activity.clip!!
            // Milliseconds are cut to whole seconds: an end of 125400 ms shows as 02:05.
            activity.range.text = DateUtils.formatElapsedTime(clip.start / 1000) + " - " +
                DateUtils.formatElapsedTime(clip.end / 1000)
        }
    }
}
