package net.quaritor.sabhalib.data.support

/**
 * Stateless singleton; isEngaged always returns false.
 */
object SupportRequestFailed : InactiveSupport {
	override fun toString(): String = "SupportRequestFailed"
}
