/*
 * Holds a user id, a connection id and a server name for one signaling endpoint. Equality and
 * hashing use only the user and connection ids, so the server never affects them. isThisMe is a
 * looser match than equals.
 */
package solsaRen.signaling;

import java.util.Objects;

/**
 * Identifies an endpoint that can send or receive signaling messages.
 *
 * Two endpoints are equal when both {@link #userId} and {@link #connectionId} match.
 */
public class MessageEndPoint {
    public String userId;
    public String connectionId;
    public String server;

    public MessageEndPoint(String userId, String connectionId, String server) {
        this.userId = userId;
        this.connectionId = connectionId;
        this.server = server;
    }

    @Override
    public boolean equals(Object o) {
        boolean r = true;
        if (this == o) r = true;
        else if (!(o instanceof MessageEndPoint)) r = false;
        else {
            MessageEndPoint rhs = (MessageEndPoint) o;
            if (!Objects.equals(this.userId, rhs.userId)
                    || !Objects.equals(this.connectionId, rhs.connectionId)) {
                r = false;
            }
        }
        return r;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal endpoints hash alike and
        // behave consistently as map or set keys.
        return Objects.hash(userId, connectionId);
    }

    /**
     * A null or empty connection id on either side acts as a wildcard, so only userId must match.
     * For example ("u", "", s1) matches ("u", "c1", s2) though equals is false. A null argument
     * throws at the me.connectionId read.
     */
    public boolean isThisMe(MessageEndPoint me) {
        boolean thisEnpointHaveEmptyConnectionId = this.connectionId == null || this.connectionId.isEmpty();
        boolean otherEnpointHaveEmptyConnectionId = me.connectionId == null || me.connectionId.isEmpty();
        boolean hasAnyOfConnectionIdEmpty = thisEnpointHaveEmptyConnectionId || otherEnpointHaveEmptyConnectionId;
        return Objects.equals(this.userId, me.userId) &&
                (hasAnyOfConnectionIdEmpty || Objects.equals(this.connectionId, me.connectionId));
    }

    @Override
    public String toString() {
        // The label is spelled "MessageEndpoint", and only the server value is wrapped in quotes.
        return "MessageEndpoint{" +
                "userId=" + userId +
                ", connectionId=" + connectionId +
                ", server='" + server + '\'' +
                '}';
    }
}
