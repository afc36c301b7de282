/*
 * A TextClock that sets its own click listener when it is constructed, routing taps through a
 * ThemePreviewClickListener with code 1. handleClick opens the alarms list through the system
 * alarm intent.
 */
package com.weather.widget

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import android.util.AttributeSet
import android.widget.TextClock
import app.theme.ThemePreviewClickListener

/** A clock showing the time; a tap opens the alarm clock. */
class LiuDigtalClock(context: Context, attrs: AttributeSet? = null) : TextClock(context, attrs) {
    init {
        setOnClickListener(ThemePreviewClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun handleClick(clock: LiuDigtalClock) {
            clock.context.startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS))
        }
    }
}
