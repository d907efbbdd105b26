/*
 * Wraps a root View, takes its context and view lookups from it, and adds hooks to save and
 * restore input.
 */
package net.quaritor.sabhalib.view.chat

import android.content.Context
import android.view.View

interface ChatMessagesMvcView {
    val rootView: View

    val context: Context
        get() = rootView.context

    fun <T : View> findViewById(id: Int): T = rootView.findViewById(id)

    fun restoreInputFromCache()

    fun saveInputInCache()
}
