/*
 * Contract for one per-peer connection. It is started and stopped, fed remote session descriptions
 * and ICE candidates from signaling, and asked about its call record, its remote user and whether
 * video is on.
 */
package org.quadenex.peerconnection;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStreamTrack;
import org.webrtc.SessionDescription;

public interface PeerConnectionClient {
    void addRemoteIceCandidate(final IceCandidate candidate);

    PeerCallInfo getPeerCallInfo();

    String getRemoteUserName();

    boolean isThisMe(final String callerId, final String room, final String callId);

    boolean isVideoCallEnabled();

    void onReadyToSendMedia();

    void onSignalingChannelConnected();

    void onTrackAdded(MediaStreamTrack mediaStreamTrack);

    void setRemoteDescription(final SessionDescription sdp);

    void start();

    void stop();
}
