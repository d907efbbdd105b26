package net.quaritor.sabhalib.data.chat

/**
 * What a pending join holds while it runs: the ids of the room's users, the same set that the
 * active room carries on once the join completes.
 */
typealias ChatRoomJoinState = Set<String>
