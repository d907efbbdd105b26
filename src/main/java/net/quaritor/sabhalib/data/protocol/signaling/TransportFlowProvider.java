package net.quaritor.sabhalib.data.protocol.signaling;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class TransportFlowProvider {
	public static final TransportFlowProvider INSTANCE = new TransportFlowProvider();

	private TransportFlowProvider() {
	}

	/**
	 * Every new flow starts at SocketClosed, so collectors see a closed socket before any setup
	 * state.
	 */
	public final MutableStateFlow createStateFlow() {
		return StateFlowKt.MutableStateFlow(SocketClosed.INSTANCE);
	}
}
