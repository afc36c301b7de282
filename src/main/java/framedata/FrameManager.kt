package framedata

import android.content.Context

/** Reads the frame widget settings that FrameEditActivity saves in widget_box_pref. */
class FrameManager(context: Context) {
    private val prefs = context.getSharedPreferences("widget_box_pref", Context.MODE_PRIVATE)

    /** The config of a widget, or null when none was saved for it. */
    fun getFrameConfig(widgetId: Int): FrameConfig? {
        val key = "frame_widget_$widgetId"
        if (!prefs.contains("${key}_widget_id")) return null
        return FrameConfig(prefs, key, prefs.getString("${key}_frame_name", null))
    }
}
