/*
 * A LinearLayout whose measured width is capped by a maxSize read from XML attributes; other
 * measuring is left to LinearLayout.
 */
package net.quaritor.sabhalib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import net.quaritor.sabhalib.AttrIds

class LimitedSizeLinearLayout(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs) {

    private val maxSize: Int

    init {
        val array = context.obtainStyledAttributes(attrs, AttrIds.limitedSizeLinearLayout)
        // The default of 0 means no cap, because the range check in onMeasure starts at 1.
        maxSize = array.getDimensionPixelSize(AttrIds.maxSize, 0)
        array.recycle()
    }

    // Caps the width at maxSize when it is set and smaller than the offered width.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With maxSize 600, an offered 1000 becomes 600 in the same mode; an offered 400, 600 or 0
        // passes through unchanged.
        val compatWidthMeasureSpec =
                if (maxSize in 1..<View.MeasureSpec.getSize(widthMeasureSpec)) {
                    View.MeasureSpec.makeMeasureSpec(
                        maxSize,
                        View.MeasureSpec.getMode(widthMeasureSpec),
                    )
                } else {
                    widthMeasureSpec
                }
        super.onMeasure(compatWidthMeasureSpec, heightMeasureSpec)
    }
}
