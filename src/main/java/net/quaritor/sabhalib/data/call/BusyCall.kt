package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.CallContext

/**
 * Represents a call that is currently in progress and tied to a specific room and call.
 *
 * This interface extends [Call] and provides access to the room and call identifiers.
 * Implementations include states such as [PendingIncomingInvite], [JoiningCall], and [ActiveCall].
 *
 */
interface BusyCall : Call {
    // The room identifier.
    val roomId: RoomId
        get() = callContext.roomId
    // The call identifier.
    val callId: CallId
        get() = callContext.callId
    // The context information for the call.
    val callContext: CallContext
}
