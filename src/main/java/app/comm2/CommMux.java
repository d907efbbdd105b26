package app.comm2;

import app.comm.ConnectionEventListener;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Multiplexer of communication connections.
 */
public interface CommMux extends ConnectionEventListener {

    /**
     * Enable or disable this multiplexer.
     */
    void setEnabled(boolean enabled);

    /**
     * Multiplexer state observer.
     */
    StateFlow<Boolean> observeState();
}
