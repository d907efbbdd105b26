package net.quaritor.sabhalib.data.navigation

/**
 * Stateless singleton: only one instance exists, so equality is identity.
 */
object EndedLocallyNavigationAction : NavigationAction {
	override fun toString(): String = "EndedLocallyNavigationAction"
}
