/*
 * Callbacks from a peer connection to its owner: local ICE candidates and descriptions to forward,
 * ICE connection, closure, errors and stats reports.
 */
package org.quadenex.peerconnection;

import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;

public interface PeerConnectionObserver {
    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onIceConnected();

    void onLocalDescription(SessionDescription info);

    void onPeerConnectionClosed();

    void onPeerConnectionError(final String description);

    void onPeerConnectionStatsReady(RTCStatsReport report);
}
