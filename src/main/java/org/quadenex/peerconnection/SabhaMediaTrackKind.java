/*
 * Lists the two media track kinds, each paired with its lowercase string form.
 */
package org.quadenex.peerconnection;

public enum SabhaMediaTrackKind {
    AUDIO("audio"),
    VIDEO("video");

    public final String value;

    SabhaMediaTrackKind(String value) {
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively; null or unknown text throws IllegalArgumentException.
     */
    public static SabhaMediaTrackKind fromString(String value) {
        for (SabhaMediaTrackKind state : SabhaMediaTrackKind.values())
            if (state.value.equals(value)) return state;
        throw new IllegalArgumentException("No such SabhaMediaTrackKind with value:" + value);
    }
}
