/*
 * Pairs a room id with a mutable Editable text held for it.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

import android.text.Editable

internal data class ChatInputCache(
    val roomId: String,
    val text: Editable
)
