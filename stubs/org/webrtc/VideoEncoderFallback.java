// Stand-in for WebRTC's VideoEncoderFallback (org.webrtc): a primary encoder with a fallback.
package org.webrtc;

public class VideoEncoderFallback implements VideoEncoder {
    public VideoEncoderFallback(VideoEncoder fallback, VideoEncoder primary) {
    }
}
