/*
 * Contract for the shared media side of calls. It creates and closes WebRTC peer connections from
 * signaling parameters, attaches local media tracks to them, registers per-peer clients, and
 * controls camera capture and audio and video toggling. It also exposes the connection parameters,
 * the preferred codec and a state flow that describes the current tracks.
 */
package org.quadenex.peerconnection;

import kotlinx.coroutines.flow.StateFlow;

import org.quadenex.signaling.SignalingParameters;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public interface PeerConnectionManager {
        void setLocalVideoSinkTarget(final SurfaceViewRenderer svr);

        void toggleAudio();

        void toggleVideo();

        boolean startWithVideo();

        void beginCameraCapture();

        void addPeerConnectionClient(final PeerConnectionClient peerConnectionClient);

        PeerConnection createPeerConnection(SignalingParameters signalingParameters, PeerConnection.Observer peerConnectionObserver);

        void closePeerConnection(PeerConnection peerConnection);

        void closeStreams();

        void addLocalMediaTracks(MediaConstraints constraints, PeerConnection peerConnection);

        PeerConnectionParameters getPeerConnectionParameters();

        String getPreferredVideoCodec();

        boolean isDataChannelEnabled();

        StateFlow<TrackDescriptions> getTracksFlow();

        void upgradeToAudioCall();

    }
