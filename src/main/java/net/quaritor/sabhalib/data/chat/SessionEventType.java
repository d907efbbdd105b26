/*
 * Session and call lifecycle events, as an enum serialized by Moshi, covering participants, calls,
 * ownership and transfers.
 */
package net.quaritor.sabhalib.data.chat;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum SessionEventType {
    SESSION_STARTED,
    PARTICIPANT_JOINED,
    PARTICIPANT_REMOVED,
    PARTICIPANT_LEFT,
    CALL_STARTED,
    CALL_ENDED,
    MISSED_CALL,
    SESSION_ENDED,
    OWNER_CHANGED,
    ROOM_TRANSFERRED
}
