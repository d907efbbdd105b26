/*
 * Declares the outgoing signaling messages of a call: session descriptions and ICE candidates sent
 * to a remote endpoint, the accept or reject answer to an invite with a rejection reason, and
 * cancel and leave events keyed by call id.
 */
package solsaRen.signaling;

import net.quaritor.sabhalib.data.call.CallRejectedReason;
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Generic Signaling client interface for peer negotiations via external
 * signaling service.
 */
public interface SignalingClient {
    void sendMediaDescription(RouteEndpoint remoteEndpoint, String callId, SessionDescription sdp);
    void sendCallInviteResponse(String callId, RouteEndpoint localEndpoint,
                                boolean acceptedOrRejected, CallRejectedReason callRejectedReason);
    void sendIceCandidateEvent(RouteEndpoint remoteEndpoint, String callId, IceCandidate iceCandidate);
    void sendCallCancelEvent(String callId,RouteEndpoint remoteEndpoint);
    void sendCallLeaveEvent(String callId);
}
