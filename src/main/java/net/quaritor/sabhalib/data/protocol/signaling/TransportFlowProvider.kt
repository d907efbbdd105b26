package net.quaritor.sabhalib.data.protocol.signaling

import kotlinx.coroutines.flow.MutableStateFlow

object TransportFlowProvider {
	/**
	 * Every new flow starts at SocketClosed, so collectors see a closed socket before any setup
	 * state.
	 */
	fun createStateFlow(): MutableStateFlow<ITransport> = MutableStateFlow(SocketClosed)
}
