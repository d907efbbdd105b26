/*
 * Single callback that receives a PeerCallInfo for the call.
 */
package peer.call;

import solsaRen.peerconnection.PeerCallInfo;

public interface PeerCallListener {
    void onCallInfo(PeerCallInfo peerCallInfo);
}
