package org.quadenex.hardware;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.EglBase;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.PlatformSoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoDecoderFallback;

/**
 * Implementation of video decoder factory to be used by apprtc. It combines software and hardware decoders,
 * wrapping them in a fallback decoder when both are available.
 */
public class AppRTCVideoDecoderFactory implements VideoDecoderFactory {

    /**
     * Slf4j logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppRTCVideoDecoderFactory.class);
    /**
     * The software video decoder factory
     */
    private final VideoDecoderFactory softwareVideoDecoderFactory;
    /**
     * The hardware video decoder factory
     */
    private final VideoDecoderFactory hardwareVideoDecoderFactory;

    /**
     * The platform software video decoder factory
     */
    private final VideoDecoderFactory platformSoftwareVideoDecoderFactory;

    /**
     * Creates a new VideoDecoderFactory.
     *
     * @param eglContext EGL context
     */
    public AppRTCVideoDecoderFactory(EglBase.Context eglContext) {
        // All three factories are created once and reused for every decoder request; the hardware
        // and platform factories share the given EGL context.
        softwareVideoDecoderFactory = new SoftwareVideoDecoderFactory();
        hardwareVideoDecoderFactory = new HardwareVideoDecoderFactory(eglContext);
        platformSoftwareVideoDecoderFactory = new PlatformSoftwareVideoDecoderFactory(eglContext);
    }

    /**
     * Returns null when no factory supports the codec. The platform software factory is asked only
     * when the plain software factory has no decoder for it.
     */
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo videoCodecInfo) {
        VideoDecoder softwareDecoder = softwareVideoDecoderFactory.createDecoder(videoCodecInfo);
        final VideoDecoder hardwareDecoder = hardwareVideoDecoderFactory.createDecoder(videoCodecInfo);
        if(softwareDecoder == null && platformSoftwareVideoDecoderFactory != null) {
            softwareDecoder = platformSoftwareVideoDecoderFactory.createDecoder(videoCodecInfo);
        }
        // The fallback wrapper takes the fallback decoder first and the primary second, so
        // software decodes first and hardware takes over if it fails.
        if(hardwareDecoder != null && softwareDecoder != null) {
            // Both hardware and software supported, wrap them in a fallback decoder
            return new VideoDecoderFallback(hardwareDecoder, softwareDecoder);
        } else {
            // Only hardware or software supported
            return softwareDecoder != null ? softwareDecoder : hardwareDecoder;
        }
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The set keeps one entry for a codec reported by several factories; the order of the
        // returned array is not defined.
        final Set<VideoCodecInfo> supportedCodecInfos = new HashSet<>();
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));
        // A failing hardware query is logged and ignored, so software and platform codecs are
        // still offered.
        try {
            supportedCodecInfos.addAll(Arrays.asList(hardwareVideoDecoderFactory.getSupportedCodecs()));
        } catch (RuntimeException e) {
            LOGGER.warn("Failed to obtain hardware codecs for decoding, proceed with software only. Error: " + e);
        }
        if(platformSoftwareVideoDecoderFactory != null) {
            supportedCodecInfos.addAll(Arrays.asList(platformSoftwareVideoDecoderFactory.getSupportedCodecs()));
        }
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
