package net.quaritor.sabhalib.data.navigation

/**
 * Stateless singleton: only one instance exists, so equality is identity.
 */
object SupportDisabledNavigationAction : NavigationAction {
	override fun toString(): String = "SupportDisabledNavigationAction"
}
