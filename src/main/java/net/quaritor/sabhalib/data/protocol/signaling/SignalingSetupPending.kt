package net.quaritor.sabhalib.data.protocol.signaling

/**
 * Stateless singleton: the setup request is sent and its response awaited.
 */
object SignalingSetupPending : IConfiguredTransport {
	override fun toString(): String = "SignalingSetupPending"
}
