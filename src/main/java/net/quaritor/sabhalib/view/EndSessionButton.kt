/*
 * A card view that inflates its own layout and reflects a session-ending control, with label,
 * enabled state and a progress spinner all set from one updateState call.
 */
package net.quaritor.sabhalib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.google.android.material.card.MaterialCardView

import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds

class EndSessionButton(context: Context, attrs: AttributeSet) :
        MaterialCardView(context, attrs) {

    /**
     * Lazy lookup defers findViewById until first use, which comes after init has inflated the
     * child views into this card.
     */
    private val textView by lazy { findTextView() }
    private val progressIndicator by lazy { findProgressIndicator() }

    init {
        View.inflate(context, LayoutIds.endSessionButton, this)
    }

    private fun findProgressIndicator() = findViewById<View>(IdResources.progressIndicator)
    private fun findTextView() = findViewById<TextView>(IdResources.endSessionText)

    fun updateState(isVisible: Boolean, isLoading: Boolean, isEnding: Boolean) {
        visibility = if (isVisible || isLoading || isEnding) VISIBLE else GONE
        // Loading alone shows the card disabled, with the text hidden and the spinner visible;
        // ending keeps it enabled with the ending label.
        isEnabled = isVisible || isEnding
        textView.text = context.getString(if (isEnding) StringIds.endingSession else StringIds.endSession)
        textView.visibility = if (isLoading) INVISIBLE else VISIBLE
        progressIndicator.visibility = if (isLoading) VISIBLE else INVISIBLE
    }
}
