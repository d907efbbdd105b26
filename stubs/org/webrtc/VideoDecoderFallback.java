// Stand-in for WebRTC's VideoDecoderFallback (org.webrtc): a primary decoder with a fallback.
package org.webrtc;

public class VideoDecoderFallback implements VideoDecoder {
    public VideoDecoderFallback(VideoDecoder fallback, VideoDecoder primary) {
    }
}
