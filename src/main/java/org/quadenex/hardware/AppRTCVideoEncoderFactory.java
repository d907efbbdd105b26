package org.quadenex.hardware;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoEncoderFallback;

/**
 * Implementation of video encoder factory to be used by apprtc. It prefers the software encoder and uses
 * the hardware encoder as a fallback when both are available.
 */
public class AppRTCVideoEncoderFactory implements VideoEncoderFactory {

    /**
     * Slf4j logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppRTCVideoEncoderFactory.class);
    /**
     * The software video encoder factory
     */
    private final VideoEncoderFactory softwareVideoEncoderFactory;
    /**
     * The hardware video encoder factory
     */
    private final VideoEncoderFactory hardwareVideoEncoderFactory;

    /**
     * Creates a new VideoEncoderFactory.
     *
     * @param eglContext             EGL context
     * @param enableIntelVp8Encoder  True state Intel VP8 encoding. Only supported the HW encoding.
     * @param enableH264HighProfile  True to state H264 High Profile as a supported codec.
     */
    public AppRTCVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        // Both factories are created once; the two flags only change what the hardware factory
        // offers.
        softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    /**
     * Returns null when neither factory supports the codec.
     */
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        final VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(videoCodecInfo);
        final VideoEncoder hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(videoCodecInfo);
        if(hardwareEncoder != null && softwareEncoder != null) {
            // Both hardware and software supported, wrap them in a fallback encoder
            LOGGER.debug("Creating software encoder for " + videoCodecInfo.name + " with hardware fallback.");
            // The fallback wrapper takes the fallback encoder first and the primary second, so
            // software encodes and hardware is used if it fails.
            return new VideoEncoderFallback(hardwareEncoder, softwareEncoder);
        } else {
            // Only hardware or software supported
            final String type = softwareEncoder == null ? "hardware" : "software";
            LOGGER.debug("Creating " + type + " encoder for " + videoCodecInfo.name);
            return softwareEncoder == null ? hardwareEncoder : softwareEncoder;
        }
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The set keeps one entry for a codec reported by both factories; the order of the
        // returned array is not defined.
        final Set<VideoCodecInfo> supportedCodecInfos = new HashSet<>();

        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        // A failing hardware query is logged and ignored, so the software codecs are still
        // offered.
        try {
            supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        } catch (RuntimeException e) {
            LOGGER.warn("Failed to obtain hardware codecs for encoding, proceed with software only. Error: " + e);
        }

        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
