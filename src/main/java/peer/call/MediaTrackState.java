/*
 * Track states ENDED, LIVE and MUTED carry the integer codes 0, 1 and 2, and map to resource ids
 * that show whether a track is live.
 */
package peer.call;

import net.quaritor.sabhalib.DimenResources;

public enum MediaTrackState {
    ENDED(0),
    LIVE(1),
    MUTED(2);

    public final int value;

    MediaTrackState(int value) {
        this.value = value;
    }

    /**
     * Lookup by code; any value outside 0 to 2, such as 3 or -1, throws IllegalArgumentException.
     */
    public static MediaTrackState fromValue(int value) {
        for (MediaTrackState mediaTrackState : values()) {
            if (mediaTrackState.value == value) {
                return mediaTrackState;
            }
        }
        throw new IllegalArgumentException("No such SabhaMediaTrackState with value:" + value);
    }

    /**
     * Only LIVE gets the live resources; ENDED and MUTED both get the not-live icon and text.
     */
    public Integer getIconRes() {
        return this == LIVE ? DimenResources.LIVE_ICON : DimenResources.NOT_LIVE_ICON;
    }

    public Integer getTextRes() {
        return this == LIVE ? DimenResources.LIVE_TEXT : DimenResources.NOT_LIVE_TEXT;
    }
}
