package peer.call;

import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.SabhaSurfaceViewRender;

import org.webrtc.PeerConnection;

import solsaRen.signaling.SignalingParameters;

import camera.state.CameraSettings;

/**
 * Owns one peer connection's media. The state is exposed as a raw StateFlow. closeMedia and
 * startAudioCapture are separate calls.
 */
public interface PeerConnectionManager {
    PeerConnection createPeerConnection(SignalingParameters signalingParameters, PeerConnection.Observer observer);

    void closeMedia();

    void closePeerConnection(PeerConnection peerConnection);

    void toggleVideo();

    void startAudioCapture();

    StateFlow getState();

    void setEventListener(PeerConnectionEvents events);

    void setMediaId(String mediaId);

    void setLocalRenderer(SabhaSurfaceViewRender renderer);

    void addLocalTracks(PeerConnection peerConnection, boolean enabled);

    void setVideoResolution(CameraSettings cameraSettings);

    void toggleAudio();

    void startVideoCapture();
}
