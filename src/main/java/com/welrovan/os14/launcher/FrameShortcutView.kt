package com.welrovan.os14.launcher

import android.content.Context
import com.dalnorio.lib.base.ShortcutStyleWidgetView

/** The photo-frame shortcut on the home screen. */
class FrameShortcutView(context: Context) : ShortcutStyleWidgetView(context, null) {
    override fun getWidgetTitle(): String = context.getString(R.string.home_frame)
}
