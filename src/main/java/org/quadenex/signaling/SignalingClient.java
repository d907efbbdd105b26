/*
 * Outbound signaling calls: ICE candidates and session descriptions go to a remote endpoint tagged
 * with a media track id, alongside room cancel, hangup and invite accept-or-decline messages.
 */
package org.quadenex.signaling;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface SignalingClient {

    void sendIceCandidateEvent(MessageEndPoint remoteEndpoint,
                               String mediaTrackId,
                               IceCandidate iceCandidate);

    void sendMediaDescription(MessageEndPoint remoteEndpoint,
                              String mediaTrackId,
                              SessionDescription sdp);

    void sendRoomCancelEvent(MessageEndPoint remoteEndpoint);

    void sendUserHangupMessage(String roomEventToSend);

    void sendRoomInviteResponse(String roomid, MessageEndPoint remoteEndPoint,
                                boolean isAccepted);
}
