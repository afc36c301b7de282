package toast

import android.content.Context
import android.widget.Toast

/** Toasts with the duration before the text. */
object ToastHelper {
    @JvmStatic
    fun makeText(context: Context, duration: Int, text: CharSequence): Toast = Toast.makeText(context, text, duration)
}
