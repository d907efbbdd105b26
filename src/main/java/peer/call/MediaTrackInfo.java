/*
 * Mutable description of one media track: its id and state can change after construction, while
 * kind and source type stay fixed.
 */
package peer.call;

public final class MediaTrackInfo {
    private String id;
    private final MediaTrackKind kind;
    private final MediaTrackSourceType sourceType;
    private MediaTrackState state;

    public MediaTrackInfo(String id, MediaTrackKind kind, MediaTrackSourceType sourceType, MediaTrackState state) {
        this.id = id;
        this.kind = kind;
        this.sourceType = sourceType;
        this.state = state;
    }

    public String getId() {
        return this.id;
    }

    public MediaTrackKind getKind() {
        return this.kind;
    }

    public MediaTrackSourceType getSourceType() {
        return this.sourceType;
    }

    public MediaTrackState getState() {
        return this.state;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a new object from the same four field values, so later setId or setState on either
     * object leaves the other unchanged.
     */
    public MediaTrackInfo copy() {
        return new MediaTrackInfo(this.id, this.kind, this.sourceType, this.state);
    }

    public void setState(MediaTrackState mediaTrackState) {
        this.state = mediaTrackState;
    }

    @Override
    public String toString() {
        // The id is left out, so two tracks that differ only in id print the same string.
        return "{kind=" + this.kind + ", sourceType=" + this.sourceType + ", state=" + this.state + "}";
    }
}
