// Stand-in for WebRTC's SoftwareVideoDecoderFactory (org.webrtc): the software codecs VP8, VP9, AV1.
package org.webrtc;

import java.util.Arrays;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        return Arrays.asList(getSupportedCodecs()).contains(info) ? new VideoDecoder() { } : null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return SoftwareVideoEncoderFactory.softwareCodecs();
    }
}
