/*
 * Audio and video track kinds, each tied to a lowercase string value.
 */
package peer.call;

public enum MediaTrackKind {
    AUDIO("audio"),
    VIDEO("video");

    public final String value;

    MediaTrackKind(String value) {
        this.value = value;
    }

    /**
     * Linear search by exact, case-sensitive match; "Audio" or null finds nothing and throws
     * IllegalArgumentException.
     */
    public static MediaTrackKind fromValue(String value) {
        for (MediaTrackKind mediaTrackKind : values()) {
            if (mediaTrackKind.value.equals(value)) {
                return mediaTrackKind;
            }
        }
        throw new IllegalArgumentException("No such SabhaMediaTrackKind with value:" + value);
    }
}
