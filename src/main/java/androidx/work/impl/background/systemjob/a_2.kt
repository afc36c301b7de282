package androidx.work.impl.background.systemjob

import android.graphics.Color
import android.view.Window

object a_2 {
    /** Makes the status bar transparent. */
    fun p(window: Window) {
        window.statusBarColor = Color.TRANSPARENT
    }
}
