// Stand-in for WebRTC's RtpReceiver (org.webrtc): the remote track a transceiver receives.
package org.webrtc;

public class RtpReceiver {
    MediaStreamTrack track;
    String trackId;
    boolean receiving;

    public MediaStreamTrack track() {
        return track;
    }
}
