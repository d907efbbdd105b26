/*
 * Callbacks that report lifecycle events of a single call, each tagged with its PeerCallInfo:
 * establishment, disconnection with a reason, time-out, incoming messages and stats.
 */
package org.quadenex.peerconnection;

import org.webrtc.RTCStatsReport;

public interface PeerCallObserver {
    void onCallDisconnected(final PeerCallInfo peerCallInfo, final String reason);

    void onCallEstablished(final PeerCallInfo peerCallInfo);

    void onCallMessage(final PeerCallInfo peerCallInfo, final String message);

    void onCallStatsReady(final PeerCallInfo peerCallInfo, final RTCStatsReport report);

    void onCallTimedOut(final PeerCallInfo peerCallInfo);

}
