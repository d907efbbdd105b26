package net.quaritor.sabhalib.data.support

/**
 * Stateless singleton; isEngaged always returns false.
 */
object SupportRequestInactive : InactiveSupport {
	override fun toString(): String = "SupportRequestInactive"
}
