package net.quaritor.sabhalib.data.navigation

/**
 * A queue is selected; the contact channel is chosen next.
 */
object QueueSelectedNavigationAction : NavigationAction {
	override fun toString(): String = "QueueSelectedNavigationAction"
}
