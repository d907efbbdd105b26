/*
 * Forwards each call-users response from a flow to CallManager2.handleCallUsersResponse,
 * suspending until the handler returns before the next one.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallUsersResponse

class CallUsersResponseCollector(private val callManager: CallManager2) :
    FlowCollector<CallUsersResponse> {
    override suspend fun emit(value: CallUsersResponse) {
        collectCallUsersResponse(value)
    }

    private suspend fun collectCallUsersResponse(event: CallUsersResponse) = callManager.handleCallUsersResponse(event)
}
