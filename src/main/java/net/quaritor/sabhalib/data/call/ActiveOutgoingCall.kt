/*
 * Outgoing call after initialization, keeping the room info and the pending call it came from.
 */
package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.RoomInfo

class ActiveOutgoingCall(
    override val roomInfo: RoomInfo,
    from: PendingOutgoingCall
) : ActiveCall(from)
