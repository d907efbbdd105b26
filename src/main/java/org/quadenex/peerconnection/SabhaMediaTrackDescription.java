/*
 * Describes one media track by id, kind, source type and state; kind and source type are fixed at
 * construction, while id and state can be changed through setters.
 */
package org.quadenex.peerconnection;

public final class SabhaMediaTrackDescription {
    private String id;

    private final SabhaMediaTrackKind kind;

    private final SabhaMediaTrackSourceType sourceType;

    private SabhaMediaTrackState state;

    public SabhaMediaTrackDescription(String id,
                                      SabhaMediaTrackKind kind,
                                      SabhaMediaTrackSourceType sourceType,
                                      SabhaMediaTrackState state) {
        this.id = id;
        this.kind = kind;
        this.sourceType = sourceType;
        this.state = state;
    }

    /**
     * Builds a new instance with the same four values, so a later setId or setState on either
     * object leaves the other untouched.
     */
    public SabhaMediaTrackDescription copy() {
        return new SabhaMediaTrackDescription(this.id, this.kind, this.sourceType, this.state);
    }

    public String getId() {
        return id;
    }

    public SabhaMediaTrackKind getKind() {
        return kind;
    }

    public SabhaMediaTrackSourceType getSourceType() {
        return sourceType;
    }

    public SabhaMediaTrackState getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(SabhaMediaTrackState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The id is left out of this text, so two tracks that differ only by id print the same.
        return "{" +
                "kind=" + kind +
                ", sourceType=" + sourceType +
                ", state=" + state +
                '}';
    }
}
