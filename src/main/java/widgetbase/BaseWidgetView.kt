package widgetbase

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/** A home screen widget; the subclass names it. */
abstract class BaseWidgetView(context: Context) : FrameLayout(context) {
    fun getInflater(): LayoutInflater = LayoutInflater.from(context)

    abstract fun getWidgetTitle(): String
}
