/*
 * Exposes network state as a StateFlow, which always holds a current value that collectors can
 * read or observe.
 */
package app.network;

import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.aidl.NetworkState;

/**
 * The current network state.
 */
public interface StateProvider {
    public StateFlow<NetworkState> stateFlow();
}
