/*
 * Checks in Robolectric that an EndSessionButton built from an empty attribute set shows the
 * ending text in its child view found through IdResources once its state is set to ending.
 */
package net.quaritor.sabhalib.view

import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import net.quaritor.sabhalib.IdResources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceHoldersTest {

    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light,
    )

    @Test
    fun endSessionButtonShowsItsTextThroughStringIds() {
        val button = EndSessionButton(context, org.robolectric.Robolectric.buildAttributeSet().build())
        // Of the three flags, only isEnding is meant to select the text checked below.
        button.updateState(isVisible = true, isLoading = false, isEnding = true)
        assertEquals("Ending session…", button.findViewById<TextView>(IdResources.endSessionText).text.toString())
    }
}
