/*
 * Callbacks a peer connection's owner receives for local and remote session descriptions, remote
 * ICE candidates, the end of gathering, remote tracks and transceiver direction, plus call info
 * lookup, a per-id route check and stop.
 */
package peer.call;

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;

import solsaRen.peerconnection.PeerCallInfo;

public interface PeerConnectionEvents {
    PeerCallInfo getCallInfo();

    boolean isRouteAllowed(String id, RouteEndpoint routeEndpoint);

    void onLocalDescription(SessionDescription sessionDescription);

    void onRemoteDescription(SessionDescription sessionDescription);

    void addRemoteIceCandidate(IceCandidate iceCandidate);

    void onIceGatheringComplete();

    void onRemoteTrack(MediaStreamTrack mediaStreamTrack);

    void setTransceiverDirection(RtpTransceiver.RtpTransceiverDirection rtpTransceiverDirection);

    void stop();
}
