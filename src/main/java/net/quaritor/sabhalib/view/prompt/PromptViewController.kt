package net.quaritor.sabhalib.view.prompt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.quaritor.sabhalib.R

/** The prompt screen's view: a message and a button to the app's settings. */
class PromptViewController(inflater: LayoutInflater, parent: ViewGroup?) {
    interface PromptViewListener {
        fun openAppSettings()
    }

    val rootView: View = inflater.inflate(R.layout.prompt, parent, false)

    fun registerListener(listener: PromptViewListener) {
        rootView.findViewById<View>(R.id.prompt_settings_button).setOnClickListener { listener.openAppSettings() }
    }
}
