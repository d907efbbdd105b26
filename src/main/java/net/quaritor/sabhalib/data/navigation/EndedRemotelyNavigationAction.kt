package net.quaritor.sabhalib.data.navigation

/**
 * The agent ended the session.
 */
object EndedRemotelyNavigationAction : NavigationAction {
	override fun toString(): String = "EndedRemotelyNavigationAction"
}
