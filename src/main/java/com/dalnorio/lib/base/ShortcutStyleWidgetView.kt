/*
 * Turns the whole widget area into one white title TextView whose text is vertically centred with
 * top padding. The init block inflates and adds the title, gives it a placeholder compound
 * drawable, styles it and sets its text from getWidgetTitle. That call runs during construction,
 * so an override cannot yet rely on the subclass's own properties. onMeasure then gives the title
 * the full offered size and pads its top by half of the space its text layout leaves free.
 */
package com.dalnorio.lib.base

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.welrovan.os14.launcher.R
import widgetbase.BaseWidgetView

abstract class ShortcutStyleWidgetView(context: Context, attrs: AttributeSet?) :
    BaseWidgetView(context) {
    companion object {
        /**
         * Shared by every instance: the 1×1 ALPHA_8 bitmap is made on the first construction and
         * reused after that.
         */
        private var placeholderBitmap: Bitmap? = null
    }

    lateinit var mWidgetTitleView: TextView

    init {
        mWidgetTitleView =
            getInflater().inflate(R.layout.widget_title, this, false) as TextView
        addView(mWidgetTitleView)

        // After this lookup the field holds whatever view in this tree carries widget_title_text.
        mWidgetTitleView = findViewById(R.id.widget_title_text)

        if (placeholderBitmap == null) {
            placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }
        val drawable: Drawable = BitmapDrawable(
            context.resources,
            placeholderBitmap
        )
        drawable.bounds.set(0, 0, -1, -1)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWidgetTitleView.setCompoundDrawables(null, drawable, null, null)
            mWidgetTitleView.compoundDrawablePadding = 0
        } else {
            mWidgetTitleView.setCompoundDrawables(drawable, null, null, null)
            mWidgetTitleView.compoundDrawablePadding = 0
        }
        // Of the two size calls the later one wins, so the final text size is 12 raw pixels, not
        // 12sp.
        mWidgetTitleView.setTextSize(12.0f)
        mWidgetTitleView.setText(getWidgetTitle())
        mWidgetTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0f)
        mWidgetTitleView.setTextColor(ColorStateList.valueOf(Color.WHITE))
        // A radius of 0 removes any shadow layer the inflated layout gave the title.
        mWidgetTitleView.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
    }

    /**
     * Final and only calls the base class, so subclasses cannot change how children are placed.
     */
    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Takes the spec sizes whatever their mode, so the view claims the whole offered area and
     * forces the title to exactly that size.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
        val layoutParams = mWidgetTitleView.layoutParams
        layoutParams.width = widthSize
        layoutParams.height = heightSize
        mWidgetTitleView.measure(
            View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)
        )
        // The title's text height, at most the offered height: half of what is left is the top
        // padding, so the text sits in the middle.
        val textHeight = mWidgetTitleView.layout.height
        // With 100 px offered and text 30 px tall, measureHeight is 30 and the padding is (100 −
        // 30) / 2 = 35; with text 150 px tall it becomes 100 and the padding is 0.
        val measureHeight: Int =
            if (textHeight <= heightSize) textHeight else heightSize
        // Clamped at zero, so a negative result never becomes padding.
        val topPadding: Int =
            (layoutParams.height - measureHeight) / 2
        // Left, right and bottom padding are reset to zero on every measure; only the top varies.
        mWidgetTitleView.setPadding(
            0,
            (if (topPadding < 0) 0 else topPadding),
            0,
            0
        )
    }
}
