package app.call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SDP modifier with methods to prefer a specific codec.
 * For example for video codecs, <code>H264</code>, <code>VP8</code>, <code>VP9</code>.
 */
public abstract class SdpCodecPreference {

  private static final Logger logger = LoggerFactory.getLogger(SdpCodecPreference.class);

  /**
   * Returns the index of the first m= line for the requested media, or -1 when there is none.
   */
  private static int findMediaLineIndex(boolean isAudio, String[] sdpLines) {
    String mediaType = isAudio ? "m=audio " : "m=video ";

    for (int i = 0; i < sdpLines.length; i++) {
      if (sdpLines[i].startsWith(mediaType)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the second line of a session description.
   * @param sdp session description to query.
   * @return second line of Session Description or empty.
   */
  public static String getSecondLine(String sdp) {
    // Splits on CRLF only, so an SDP with bare LF line endings is one line and yields an empty
    // string.
    String[] sdpLines = sdp.split("\r\n");
    return sdpLines.length > 1 ? sdpLines[1] : "";
  }

  private static String joinLines(Iterable<String> lines,
                                  final String joinStr,
                                  final boolean trailingStr) {
    final var it = lines.iterator();

    if (!it.hasNext()) {
      return "";
    }

    StringBuilder sb = new StringBuilder(it.next());
    while (it.hasNext()) {
      sb.append(joinStr).append(it.next());
    }

    // SDP lines end in CRLF, so a full description needs the separator after its last line too.
    if (trailingStr) {
      sb.append(joinStr);
    }

    return sb.toString();
  }

  private static String rebuildMediaLine(final List<String> sortedPayloadTypes,
                                         String mediaDescription) {
    List<String> origLineParts = Arrays.asList(mediaDescription.split(" "));
    // A media line is "m=<media> <port> <proto> <fmt>..."; with no payload type after the first
    // three fields there is nothing to reorder.
    if (origLineParts.size() <= 3) {
      logger.error("Wrong SDP media description format: {}", mediaDescription);
      return null;
    }

    final var header = origLineParts.subList(0, 3);
    List<String> unpreferredPayloadTypes = new ArrayList<>(
        origLineParts.subList(3, origLineParts.size()));

    // Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with preferred [98] becomes "m=video 9
    // UDP/TLS/RTP/SAVPF 98 96 97".
    unpreferredPayloadTypes.removeAll(sortedPayloadTypes);

    final List<String> newMLine = new ArrayList<>();

    newMLine.addAll(header);
    newMLine.addAll(sortedPayloadTypes);
    newMLine.addAll(unpreferredPayloadTypes);
    return joinLines(newMLine, " ", false);
  }

  /**
   * Modify sdp session description to prefer codec (i.e. place codec first in audio/video media).
   * @param sdp session description that should be modified.
   * @param codec codec that needs to be preferred in audio/video media.
   * @param isAudio flag determining audio or video codec.
   * @return modified sdp session description with preferred codec.
   */
  public static String preferCodec(String sdp, String codec, boolean isAudio) {
    final String[] lines = sdp.split("\r\n");
    final int mLineIndex = findMediaLineIndex(isAudio, lines);
    if (mLineIndex == -1) {
      logger.warn("No mediaDescription line, so can't prefer {}", codec);
      return sdp;
    }
    final List<String> origLineParts = new ArrayList<>();

    // Matches e.g. "a=rtpmap:96 VP8/90000" and captures 96; the optional CR tolerates a leftover
    // carriage return.
    Pattern codecPattern = Pattern
        .compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
    // Regex pattern for codec.

    for (String line : lines) {
      Matcher codecMatcher = codecPattern.matcher(line);
      if (codecMatcher.matches()) {
        // Every matching payload type is kept in SDP order, so several entries for one codec keep
        // their relative order.
        origLineParts.add(codecMatcher.group(1));
      }
    }
    if (origLineParts.isEmpty()) {
      logger.warn("No payload types with name {}", codec);
      return sdp;
    }

    final String newMLine = rebuildMediaLine(origLineParts, lines[mLineIndex]);
    if (newMLine == null) {
      return sdp;
    }
    lines[mLineIndex] = newMLine;
    // Always rejoined with a trailing CRLF, even if the input had none.
    return joinLines(Arrays.asList(lines), "\r\n", true);
  }
}
