package net.quaritor.sabhalib.data.protocol.messages;

import s0.i_2;

@i_2(generateAdapter = false)
public enum PeerAckMessageType {
	/**
	 * Reordering these constants changes their ordinal values and any ordinal-based mapping.
	 */
	CALL_INVITE, ROOM_UPDATE_ACTIVITY, SR_CHANGE,
}
