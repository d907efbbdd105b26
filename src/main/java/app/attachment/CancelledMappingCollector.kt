/*
 * Adapts a collector of transfer outcomes to accept message entities: each upstream value,
 * including null, becomes one CANCELLED outcome and the entity is discarded.
 */
package app.attachment

import app.chat.ChatMessageEntity
import kotlinx.coroutines.flow.FlowCollector
import app.attachment.AttachmentTransferCoordinator.TransferOutcome

internal class CancelledMappingCollector(private val collector: FlowCollector<TransferOutcome>) :
    FlowCollector<ChatMessageEntity?> {
    override suspend fun emit(value: ChatMessageEntity?) {
        collector.emit(TransferOutcome.CANCELLED)
    }
}
