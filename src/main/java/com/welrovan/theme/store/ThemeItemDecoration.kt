package com.welrovan.theme.store

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the preview's four columns evenly over the tenth of the width the cells leave. */
class ThemeItemDecoration(ctx: Context) : RecyclerView.ItemDecoration() {
    private val gap = (ctx.resources.displayMetrics.widthPixels * 0.1 / 8).toInt()

    override fun getItemOffsets(out: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        out.set(gap, gap, gap, gap)
}
