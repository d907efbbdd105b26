// Stand-in for WebRTC's VideoEncoderFactory (org.webrtc): the video codecs a side can send.
package org.webrtc;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
