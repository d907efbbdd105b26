/*
 * Lists the three track sources, mic, camera and screen, each paired with its lowercase string
 * form.
 */
package org.quadenex.peerconnection;

public enum SabhaMediaTrackSourceType {
    MIC("mic"),
    CAMERA("camera"),
    SCREEN("screen");

    public final String value;

    SabhaMediaTrackSourceType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match; null or any other text throws IllegalArgumentException.
     */
    public static SabhaMediaTrackSourceType fromString(String value) {
        for (SabhaMediaTrackSourceType state : SabhaMediaTrackSourceType.values())
            if (state.value.equals(value)) return state;
        throw new IllegalArgumentException("No such SabhaMediaTrackSourceType with value:" + value);
    }
}
