/*
 * Track source types, microphone or camera, each tied to a lowercase string value.
 */
package peer.call;

public enum MediaTrackSourceType {
    MIC("mic"),
    CAMERA("camera");

    public final String value;

    MediaTrackSourceType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive lookup; any other string, including null or "Mic", throws
     * IllegalArgumentException.
     */
    public static MediaTrackSourceType fromValue(String value) {
        for (MediaTrackSourceType mediaTrackSourceType : values()) {
            if (mediaTrackSourceType.value.equals(value)) {
                return mediaTrackSourceType;
            }
        }
        throw new IllegalArgumentException("No such SabhaMediaTrackSourceType with value:" + value);
    }
}
