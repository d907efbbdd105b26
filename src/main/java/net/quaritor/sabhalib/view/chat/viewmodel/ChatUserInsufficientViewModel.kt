/*
 * Builds a user view model from just an id, passing it twice, then null and true.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

data class ChatUserInsufficientViewModel(private val userId: String) : ChatUserViewModel(
    userId,
    userId,
    null,
    true,
)
