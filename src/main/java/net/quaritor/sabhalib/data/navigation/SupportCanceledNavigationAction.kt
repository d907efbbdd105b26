package net.quaritor.sabhalib.data.navigation

/**
 * The waiting request is being canceled.
 */
object SupportCanceledNavigationAction : NavigationAction {
	override fun toString(): String = "SupportCanceledNavigationAction"
}
