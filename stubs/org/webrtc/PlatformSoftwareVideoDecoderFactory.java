// Stand-in for WebRTC's PlatformSoftwareVideoDecoderFactory (org.webrtc); no platform codecs here.
package org.webrtc;

public class PlatformSoftwareVideoDecoderFactory extends HardwareVideoDecoderFactory {
    public PlatformSoftwareVideoDecoderFactory(EglBase.Context sharedContext) {
        super(sharedContext);
    }
}
