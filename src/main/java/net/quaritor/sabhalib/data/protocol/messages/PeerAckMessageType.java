/*
 * Enumerates the peer ack message kinds; Moshi handles it without a generated adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum PeerAckMessageType {
	CALL_INVITE, ROOM_UPDATE_ACTIVITY, SR_CHANGE,
}
