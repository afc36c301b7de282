package windowutil

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/** Draws the screen edge to edge, under transparent system bars. */
object WindowUtils {
    fun setupStatusBar(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setupNavigationBar(window: Window) {
        window.navigationBarColor = Color.TRANSPARENT
    }
}
