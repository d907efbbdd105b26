package org.quadenex;

import androidx.core.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a codec's start bitrate into an SDP that a peer connection client has split into CRLF
 * lines: find the codec's rtpmap, extend its fmtp line, or add one after the rtpmap when it has
 * none. Codec order is set by {@link app.call.SdpCodecPreference#preferCodec}.
 */
public final class AppRTCSdpUtils {
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    private AppRTCSdpUtils() {
    }

    /**
     * Finds the first "a=rtpmap:&lt;payload type&gt; &lt;codec&gt;/..." line. Returns its payload type and
     * the line itself, or -1 and null when the SDP has no rtpmap for the codec.
     */
    public static Pair<Integer, String> parseRtpCodecMap(String codec, String[] lines) {
        Pattern pattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                return new Pair<>(Integer.parseInt(matcher.group(1)), line);
            }
        }
        return new Pair<>(-1, null);
    }

    /**
     * Appends the bitrate parameter to the existing fmtp line of the codec named by its rtpmap
     * line, in place. Video gets the start bitrate in kbps, audio the average bitrate in bps.
     * Returns false when the codec has no fmtp line with parameters.
     */
    public static boolean modifyStartBitrate(String codec, boolean isVideo, int bitrateKbps, String codecRtpMap, String[] lines) {
        Pattern fmtp = Pattern.compile("^a=fmtp:" + payloadType(codecRtpMap) + " \\w+=\\d+.*[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            if (fmtp.matcher(lines[i]).matches()) {
                lines[i] += "; " + bitrateParameter(isVideo, bitrateKbps);
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the lines back into an SDP, each ending in CRLF. When no fmtp line was updated, a new
     * "a=fmtp:&lt;payload type&gt; ..." line with the bitrate follows the codec's rtpmap line.
     */
    public static String getReconciledSdpDescription(boolean isVideo, int bitrateKbps, String[] lines, Integer codeId, String codecRtpMap, boolean sdpFormatUpdated) {
        StringBuilder sdp = new StringBuilder();
        for (String line : lines) {
            sdp.append(line).append("\r\n");
            if (!sdpFormatUpdated && line.equals(codecRtpMap)) {
                sdp.append("a=fmtp:").append(codeId).append(' ')
                        .append(bitrateParameter(isVideo, bitrateKbps)).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private static String payloadType(String rtpMapLine) {
        return rtpMapLine.substring("a=rtpmap:".length(), rtpMapLine.indexOf(' '));
    }

    private static String bitrateParameter(boolean isVideo, int bitrateKbps) {
        return isVideo
                ? VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps
                : AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
    }
}
