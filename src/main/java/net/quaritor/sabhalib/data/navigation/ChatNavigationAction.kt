package net.quaritor.sabhalib.data.navigation

/**
 * Opens the chat room [roomId].
 */
data class ChatNavigationAction(val roomId: String) : NavigationAction
