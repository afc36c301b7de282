/*
 * A plain text entry, built in code, for each theme the store lists; it shows the bean's theme
 * name, and its click reaches handleClick, which opens the theme preview for that bean.
 */
package com.welrovan.theme.store

import android.content.Context
import android.widget.TextView
import app.theme.ThemeClickListener
import h4.ThemeDataBeans

/** A store entry for one theme; a click opens its preview. */
class ThemeStoreItem(context: Context, val bean: ThemeDataBeans) : TextView(context) {
    init {
        text = bean.mThemeName
        // Padding is in pixels, not dp.
        setPadding(32, 32, 32, 32)
        setOnClickListener(ThemeClickListener(this, 0))
    }

    companion object {
        fun handleClick(item: ThemeStoreItem) {
            ThemePreviewActivity.IntentLauncher.start(item.context, item.bean)
        }
    }
}
