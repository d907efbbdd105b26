/*
 * Shared type for chat room states, adding a pending-or-recovering check and names that include
 * the room.
 */
package net.quaritor.sabhalib.data.chat;

import net.quaritor.sabhalib.data.Nameable;

public interface ChatRoomState extends Nameable {

    /**
     * Only PendingChatRoomJoin and RecoveringChatRoom instances return true.
     */
    default boolean isPendingOrRecovering() {
        return this instanceof PendingChatRoomJoin || this instanceof RecoveringChatRoom;
    }

    /**
     * Adds "[roomId=…]", taken from ChatRoomStateKt.roomIdOf, after the Nameable default name.
     */
    @Override
    default String getName() {
        return Nameable.super.getName() + "[roomId=" + ChatRoomStateKt.roomIdOf(this) + "]";
    }

}
