/*
 * Builds a bottom bar with a next button, a back button and one indicator icon for each. During
 * construction it reads a boolean styled attribute to choose a mode. The mode decides which button
 * is visible and which icon shows the active image. Later, callers can attach click listeners,
 * which also enable or disable the matching button, and can change the back button's visibility on
 * its own.
 */
package net.quaritor.sabhalib.chatkit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import net.quaritor.sabhalib.AttrIds
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds

class BottomNavigationLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val rootView: View
    private val nextButton: View
    private val backButton: View
    private val nextIcon: ImageView
    private val backIcon: ImageView

    init {
        // The inflated bar is this layout's child; looking up from this layout itself would find
        // it first when a screen gives it the id of one of its buttons (next_button).
        rootView = (inflate(context, LayoutIds.bottomNavigationLayout, this) as ViewGroup).getChildAt(0)
        nextButton = rootView.findViewById(IdResources.nextButton)
        backButton = rootView.findViewById(IdResources.backButton)
        nextIcon = rootView.findViewById(IdResources.nextIcon)
        backIcon = rootView.findViewById(IdResources.backIcon)

        // The TypedArray from obtainStyledAttributes must be recycled after use, so the finally
        // block releases it even if reading the attribute throws.
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, AttrIds.bottomNavigationLayout, 0, 0)
        try {
            // When the attribute is absent the default is false, so the bar starts in back mode.
            val showNext = styledAttributes.getBoolean(AttrIds.bottomNavigationLayoutShowNext, false)
            if (showNext) {
                showNextMode()
            } else {
                showBackMode()
            }
        } finally {
            styledAttributes.recycle()
        }
    }

    private fun showNextMode() {
        nextButton.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout, so the visible
        // one stays in place when the mode switches.
        backButton.visibility = View.INVISIBLE
        nextIcon.setImageResource(DimenResources.activeIndicator)
        backIcon.setImageResource(DimenResources.inactiveIndicator)
    }

    private fun showBackMode() {
        nextButton.visibility = View.INVISIBLE
        backButton.visibility = View.VISIBLE
        nextIcon.setImageResource(DimenResources.inactiveIndicator)
        backIcon.setImageResource(DimenResources.activeIndicator)
    }

    /**
     * This overrides only what the mode set for the back button, and the icons are left as they
     * are.
     */
    fun setBackButtonVisibility(visibility: Int) {
        backButton.visibility = visibility
    }

    fun setBackOnClickListener(listener: OnClickListener?) {
        backButton.setOnClickListener(listener)
        // Passing null clears the listener and disables the button, and a non-null listener
        // enables it again.
        backButton.isEnabled = listener != null
    }

    fun setNextOnClickListener(listener: OnClickListener?) {
        nextButton.setOnClickListener(listener)
        nextButton.isEnabled = listener != null
    }
}
