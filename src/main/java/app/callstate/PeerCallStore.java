/*
 * Declares a call store that publishes CallSnapshot values through a StateFlow and accepts adding,
 * removing and ending calls and media state updates.
 */
package app.callstate;

import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.data.PeerMediaState;

import solsaRen.peerconnection.PeerCallInfo;

public interface PeerCallStore {
    StateFlow<CallSnapshot> getStateFlow();
    void removeCall(PeerCallInfo callInfo);
    void updateMediaState(PeerMediaState mediaState);
    void addCall(PeerCallInfo callInfo);
    void endCall(String callId);
}
