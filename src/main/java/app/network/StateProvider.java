package app.network;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Raw StateFlow, so the element type is unchecked and callers must cast values.
 */
public interface StateProvider {
    public StateFlow stateFlow();
}
