package app.comm2;

import app.comm.ConnectionEventListener;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;
import net.quaritor.sabhalib.data.protocol.signaling.ITransport;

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

    /**
     * Whether the comm channel can carry a signaling transport; true again for each transport that
     * dropped while the channel stayed up.
     */
    Flow<Boolean> getConnectionState();

    /**
     * A new signaling transport over the comm channel, configured but not yet set up.
     */
    ITransport createTransport();

    /**
     * Told whether the signaling transport is connected.
     */
    void onTransportChanged(boolean connected);
}
