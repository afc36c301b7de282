/*
 * Lays out one swatch per entry of colors. setColors only affects a dialog built after it is
 * called, because onCreateDialog reads the colours once. The listener, by contrast, is read at tap
 * time, so it can be set or changed later.
 */
package com.liveeffectlib.ui

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView

/**
 * Colour swatches in `columns` columns (args: title_id, columns, size 0 for large swatches); a
 * tapped swatch reports its colour and closes the dialog.
 */
class ColorPickerDialog : DialogFragment() {
    /**
     * By default selected is 0, which matches no entry of COLORS, so nothing is ticked. colors
     * starts as the shared COLORS array.
     */
    private var selected = 0
    private var colors = COLORS
    private var listener: ((Int) -> Unit)? = null

    fun setColors(selected: Int, colors: IntArray) {
        this.selected = selected
        this.colors = colors
    }

    fun setOnColorSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(state: Bundle?): Dialog {
        val args = arguments
        val grid = GridLayout(activity)
        // Arguments must be set, or args is null and this line throws. A missing key reads as 0.
        grid.columnCount = args.getInt("columns")
        // Size 0 gives 48 dp and any other value gives 32 dp. At a density of 2.0 that is 96 or 64
        // px.
        val px = ((if (args.getInt("size") == 0) 48 else 32) * resources.displayMetrics.density).toInt()
        for (color in colors) {
            val swatch = TextView(activity)
            swatch.setBackgroundColor(color)
            swatch.gravity = Gravity.CENTER
            // The selected colour is ticked.
            if (color == selected) swatch.text = "✓"
            swatch.setOnClickListener {
                listener?.invoke(color)
                dismiss()
            }
            grid.addView(swatch, ViewGroup.LayoutParams(px, px))
        }
        val dialog = Dialog(activity, theme)
        dialog.setTitle(args.getInt("title_id"))
        dialog.setContentView(grid)
        return dialog
    }

    companion object {
        val COLORS = intArrayOf(
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA
        )
    }
}
