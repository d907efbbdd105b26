/*
 * Base class for peer connection managers. It copies the start-with-video and video-allowed flags
 * from the config. When createPeerConnectionFactoryInternal runs, it rebuilds the field-trial
 * string from peerConnectionParameters and then picks the preferred video codec. Subclasses read
 * options, peerConnectionParameters and preferredVideoCodec, and the last of these holds a value
 * only after that call.
 */
package org.quadenex.peerconnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.PeerConnectionFactory;

public abstract class BasePeerConnectionManager implements PeerConnectionManager {
    protected static final Logger LOGGER = LoggerFactory.getLogger("PeerConnectionManager");
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELD_TRIAL = "WebRTC-H264HighProfile/Enabled/";
    private static final String VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String VIDEO_FRAME_EMIT_FIELDTRIAL = "VideoFrameEmit/Enabled/";
    /**
     * Null until determinePreferredVideoCodec runs. After that it is VP8, VP9 or H264, because
     * both "H264 High" and "H264 Baseline" map to plain H264.
     */
    String      preferredVideoCodec;
    private  String fieldTrials = "";
    PeerConnectionFactory.Options      options            = new PeerConnectionFactory.Options();
    /**
     * Starts from the default parameter set. The factory step reads its loopback, FlexFEC, AGC and
     * codec fields.
     */
    PeerConnectionParameters           peerConnectionParameters = PeerConnectionParameters.getDefaultParameter();
    protected boolean startWithVideo;
    protected boolean isVideoAllowed;

    /**
     * Reads both flags from the config at once, so a null config throws a NullPointerException
     * here.
     */
    BasePeerConnectionManager(final PeerConnectionManagerConfig peerConnectionManagerConfig) {
        startWithVideo  = peerConnectionManagerConfig.isStartWithVideo();
        isVideoAllowed = peerConnectionManagerConfig.isVideoAllowed();
    }


    /**
     * Maps the requested codec name to a preference and falls back to VP8 when the name is null or
     * unrecognised. For example, "H264 High" gives H264 and also appends the high-profile trial to
     * fieldTrials, while "H264 Baseline" gives H264 with no trial.
     */
    private void determinePreferredVideoCodec() {
        preferredVideoCodec = VIDEO_CODEC_VP8;
        if (peerConnectionParameters.videoCodec != null) {
            switch (peerConnectionParameters.videoCodec) {
                case VIDEO_CODEC_VP8:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
                    break;
                case VIDEO_CODEC_VP9:
                    preferredVideoCodec = VIDEO_CODEC_VP9;
                    break;
                case VIDEO_CODEC_H264_HIGH:
                    fieldTrials += VIDEO_H264_HIGH_PROFILE_FIELD_TRIAL;
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
                case VIDEO_CODEC_H264_BASELINE:
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
                default:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
            }
        }
        LOGGER.debug("Preferred video codec: " + preferredVideoCodec);
    }

    /**
     * Rebuilds fieldTrials from scratch each time, so repeated calls do not pile up entries. The
     * order is FlexFEC (optional), Intel VP8, AGC (optional), frame emit, and then any H264
     * high-profile entry added during codec selection.
     */
    void createPeerConnectionFactoryInternal() {
        if (peerConnectionParameters.loopback) {
            // A zero mask makes WebRTC ignore no network adapter type, so loopback can use every
            // local interface.
            options.networkIgnoreMask = 0;
        }
        // The reset must come before codec selection; otherwise the high-profile trial appended
        // there would be wiped out.
        fieldTrials = "";
        if (peerConnectionParameters.videoFlexfecEnabled) {
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL;
            LOGGER.debug("Enable FlexFEC field trial.");
        }
        fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;

        if (peerConnectionParameters.disableWebRtcAGCAndHPF) {
            fieldTrials += DISABLE_WEBRTC_AGC_FIELDTRIAL;
            LOGGER.debug("Disable WebRTC AGC field trial.");
        }
        fieldTrials += VIDEO_FRAME_EMIT_FIELDTRIAL;
        // Check preferred video codec.
        determinePreferredVideoCodec();
        LOGGER.info("Field trials: " + fieldTrials + " Enable video HW acceleration: " + peerConnectionParameters.videoCodecHwAcceleration);
    }
}
