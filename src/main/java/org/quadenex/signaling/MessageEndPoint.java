/*
 * Identifies a signaling peer by user id, connection id and server, built either from three
 * strings or from a JSON object. Equality and hashing use only the user and connection ids, while
 * isThisMe applies a looser match that tolerates a missing connection id.
 */
package org.quadenex.signaling;

import android.util.Log;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEndPoint {

    static public String KEY_message_endpoint_user_id = "userId";
    static public String KEY_message_endpoint_conn_id = "connectionId";
    static public String KEY_message_endpoint_server = "server";

    public String userId;
    public String connectionId;
    public String server;

    public MessageEndPoint(String userId, String connectionId, String server) {
        this.userId = userId;
        this.connectionId = connectionId;
        this.server = server;
    }

    /**
     * Reads server, then userId, then connectionId; when a key is missing or unreadable, getString
     * throws, the error is logged, and that field and every later one stay null, so without
     * "userId" only server is set.
     */
    public MessageEndPoint(JSONObject jsonMessage) {

        try {
            server = jsonMessage.getString(KEY_message_endpoint_server);
            userId = jsonMessage.getString(KEY_message_endpoint_user_id);
            connectionId = jsonMessage.getString(KEY_message_endpoint_conn_id);
        } catch (JSONException e) {
            Log.e("MessageEndPoint", "Error parsing endpoint " + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof MessageEndPoint)) return false;
        MessageEndPoint messageEndPoint = (MessageEndPoint) o;
        // The server is not compared, so endpoints that differ only in server are equal.
        return Objects.equals(userId, messageEndPoint.userId) &&
                Objects.equals(connectionId, messageEndPoint.connectionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, connectionId);
    }


    /**
     * tells if this user instance is me
     * @param peer peer instance to match
     * @return true if matching
     */
    public boolean isThisMe(MessageEndPoint peer) {

        // For example, user "a" with connection "" matches user "a" with connection "c1", because
        // one connection id is empty.
        boolean isAnyConnectionIdEmpty = (connectionId == null || connectionId.isEmpty() ||
                peer.connectionId == null || peer.connectionId.isEmpty());

        return Objects.equals(userId, peer.userId) &&
                (isAnyConnectionIdEmpty || Objects.equals(connectionId, peer.connectionId));
    }

    @Override
    public String toString() {
        return "MessageEndpoint{" +
                "userId=" + userId +
                ", connectionId=" + connectionId +
                ", server='" + server + '\'' +
                '}';
    }
}
