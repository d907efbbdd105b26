/*
 * Turns a flow of message entities into a flow of transfer outcomes by collecting through
 * CancelledMappingCollector, so each upstream emission yields one CANCELLED. Nothing runs until
 * collect is called, and upstream exceptions are not caught.
 */
package app.attachment

import app.chat.ChatMessageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.attachment.AttachmentTransferCoordinator.TransferOutcome

internal class CancelledMappingFlow(
    private val flow: Flow<ChatMessageEntity?>
) : Flow<TransferOutcome> {
    override suspend fun collect(collector: FlowCollector<TransferOutcome>) {
        flow.collect(
            CancelledMappingCollector(collector)
        )
    }
}
