package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

/**
 * Messages that can report the route endpoint they came from.
 */
interface MayContainSource {
	val source: RouteEndpoint?
}
