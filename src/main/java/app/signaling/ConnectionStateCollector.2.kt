package app.signaling

import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateCollector(
    private val signaling: SignalingController,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True sets the connected state and false sets the disconnected state on the controller's
        // live data.
        if (value) {
            SignalingController.stateLiveDataOf(signaling).value = SignalingController.getConnectedStateOf(signaling)
        } else {
            if (value) {
                throw NoWhenBranchMatchedException()
            }
            SignalingController.stateLiveDataOf(signaling).value = SignalingController.getDisconnectedStateOf(signaling)
        }
    }
}
