package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.CallContext

/**
 * Represents an [CallAction] for a pending incoming invite.
 *
 * @param callContext The context information for the call.
 */
data class PendingIncomingInviteAction(val callContext: CallContext) : CallAction()
