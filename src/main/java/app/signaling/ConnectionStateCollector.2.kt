/*
 * Mirrors a Boolean stream into the controller's mutable signaling state: true copies the current
 * connected state and false copies the current disconnected state, each read at the moment of
 * emission.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector

class SignalingStateCollector(
    private val signaling: SignalingController,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            signaling.mutableSignalingState.value = signaling.connectedState.value
        } else {
            if (value) {
                throw NoWhenBranchMatchedException()
            }
            signaling.mutableSignalingState.value = signaling.disconnectedState.value
        }
    }
}
