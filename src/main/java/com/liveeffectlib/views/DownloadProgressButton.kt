package com.liveeffectlib.views

import android.content.Context
import android.widget.Button

/** A button that shows a download's progress as its text. */
class DownloadProgressButton(context: Context) : Button(context) {
    var progress = 0
        set(value) {
            field = value
            text = "$value%"
        }
}
