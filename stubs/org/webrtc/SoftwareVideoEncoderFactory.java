// Stand-in for WebRTC's SoftwareVideoEncoderFactory (org.webrtc): the software codecs VP8, VP9, AV1.
package org.webrtc;

import java.util.Arrays;
import java.util.HashMap;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    static VideoCodecInfo[] softwareCodecs() {
        return new VideoCodecInfo[] {new VideoCodecInfo("VP8", new HashMap<>()),
                new VideoCodecInfo("VP9", new HashMap<>()), new VideoCodecInfo("AV1", new HashMap<>())};
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Returns an encoder that encodes nothing, unlike WebRTC's native encoders.
        return Arrays.asList(getSupportedCodecs()).contains(info) ? new VideoEncoder() { } : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return softwareCodecs();
    }
}
