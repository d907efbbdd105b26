/*
 * Cancels all of the chat room manager's jobs each time false is emitted; true changes nothing.
 */
package chat

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedStateCollector(
    private val chatRoomManager: ChatRoomManager
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            chatRoomManager.cancelAllJobs()
        }
    }
}
