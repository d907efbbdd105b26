package net.quaritor.sabhalib.view

import android.view.View

/**
 * Base of the views that inflate their own layout: the inflated root and the look-ups inside it.
 */
abstract class BaseMvcView {

    /** Set by the subclass once its layout is inflated; reading it before throws. */
    lateinit var rootView: View
        protected set

    /** Searches only within [rootView]'s hierarchy. */
    fun <T : View> findViewById(id: Int): T = rootView.findViewById(id)
}
