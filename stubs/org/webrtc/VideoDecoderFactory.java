// Stand-in for WebRTC's VideoDecoderFactory (org.webrtc): the video codecs a side can receive.
package org.webrtc;

public interface VideoDecoderFactory {
    VideoDecoder createDecoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
