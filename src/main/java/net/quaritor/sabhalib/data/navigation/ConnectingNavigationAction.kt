package net.quaritor.sabhalib.data.navigation

/**
 * Waiting for the request to be answered or its room to open.
 */
object ConnectingNavigationAction : NavigationAction {
	override fun toString(): String = "ConnectingNavigationAction"
}
