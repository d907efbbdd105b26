package net.quaritor.sabhalib.view

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import databinding.FragmentSelectQueueBinding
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
        button.updateState(isVisible = true, isLoading = false, isEnding = true)
        assertEquals("Ending session…", button.findViewById<TextView>(IdResources.endSessionText).text.toString())
    }

    @Test
    fun queueScreenShowsTheActiveNextIndicatorThroughDimenResources() {
        // The layout sets showNext, so the next icon gets the active (blue) indicator.
        val binding = FragmentSelectQueueBinding.inflate(LayoutInflater.from(context), null, false)
        val icon = binding.nextButton.findViewById<ImageView>(IdResources.nextIcon).drawable as BitmapDrawable
        assertEquals(24, icon.intrinsicWidth)
        assertEquals(0xFF1E88E5.toInt(), icon.bitmap.getPixel(12, 12))
    }
}
