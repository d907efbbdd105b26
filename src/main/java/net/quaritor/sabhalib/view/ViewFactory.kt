package net.quaritor.sabhalib.view

import android.app.Activity
import android.view.ViewGroup
import net.quaritor.sabhalib.SabhaException
import net.quaritor.sabhalib.view.prompt.PromptActivity
import net.quaritor.sabhalib.view.prompt.PromptViewController

/** Builds the view controller of a screen; a screen it has no view for is a [SabhaException]. */
class ViewFactory(private val activity: Activity) {
    fun create(parent: ViewGroup?): Any = when (activity) {
        is PromptActivity -> PromptViewController(activity.layoutInflater, parent)
        else -> throw SabhaException("No view for ${activity::class.java.simpleName}")
    }
}
