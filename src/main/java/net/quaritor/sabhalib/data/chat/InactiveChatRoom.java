/*
 * Marker subtype of ChatRoomState that groups the inactive room states.
 */
package net.quaritor.sabhalib.data.chat;

public interface InactiveChatRoom extends ChatRoomState {
}
