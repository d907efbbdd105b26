/*
 * Immutable set of data-channel options made through a nested builder. The builder starts with
 * ordered delivery, -1 for both retransmit limits and the id, and negotiated set to false. Because
 * newBuilder and the Builder constructor are private, code outside this class can get an instance
 * only through getDefaultDataChannelParameter, which returns those defaults.
 */
package org.quadenex.peerconnection;

import java.util.Objects;

public class DataChannelParameters {
    @SuppressWarnings("unused")
    private final boolean ordered;
    @SuppressWarnings("unused")
    private final int maxRetransmitTimeMs;
    private final int     maxRetransmits;
    private final String  protocol;
    private final boolean negotiated;
    private final int     id;

    /**
     * Copies each builder field once, so later builder calls do not change an instance that is
     * already built.
     */
    private DataChannelParameters(final Builder builder) {
        ordered           = builder.ordered;
        maxRetransmitTimeMs = builder.maxRetransmitTimeMs;
        maxRetransmits    = builder.maxRetransmits;
        protocol          = builder.protocol;
        negotiated        = builder.negotiated;
        id                = builder.id;
    }

    static DataChannelParameters getDefaultDataChannelParameter() {
        return newBuilder().build();
    }

    /**
     * Value equality over all six fields, the same set that hashCode hashes, so two default
     * instances are equal and hash alike.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DataChannelParameters that = (DataChannelParameters) o;
        return ordered == that.ordered && maxRetransmitTimeMs == that.maxRetransmitTimeMs && maxRetransmits == that.maxRetransmits && negotiated == that.negotiated && id == that.id && Objects.equals(protocol, that.protocol);
    }

    @Override public int hashCode() {
        // Uses the same fields as equals, which keeps hash-based collections consistent.
        return Objects.hash(ordered, maxRetransmitTimeMs, maxRetransmits, protocol, negotiated, id);
    }

    /**
     * Lists every field, including the two marked unused, so the defaults are visible in logs.
     */
    @Override public String toString() {
        return "DataChannelParameters{" + "ordered=" + ordered + ", maxRetransmitTimeMs=" + maxRetransmitTimeMs + ", " + "maxRetransmits=" + maxRetransmits + ", protocol='" + protocol + '\'' + ", negotiated=" + negotiated + ", id=" + id + '}';
    }

    private static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean ordered           = true;
        private int     maxRetransmitTimeMs = -1;
        private int     maxRetransmits    = -1;
        private String  protocol          = "";
        private boolean negotiated;
        private int     id                = -1;

        private Builder() {
        }

        @SuppressWarnings("unused")
        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withMaxRetransmitTimeMs(final int maxRetransmitTimeMs) {
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withMaxRetransmits(final int maxRetransmits) {
            this.maxRetransmits = maxRetransmits;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withNegotiated(final boolean negotiated) {
            this.negotiated = negotiated;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withOrdered(final boolean ordered) {
            this.ordered = ordered;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withProtocol(final String protocol) {
            this.protocol = protocol;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current state, so one builder can
         * produce several differing instances.
         */
        public DataChannelParameters build() {
            return new DataChannelParameters(this);
        }
    }
}
