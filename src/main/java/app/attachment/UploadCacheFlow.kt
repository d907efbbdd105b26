/*
 * Sends a message's source file and checksum through the coordinator's session manager, then
 * reports COMPLETED to the collector.
 */
package app.attachment

import android.net.Uri
import app.chat.ChatMessageEntity
import kotlinx.coroutines.flow.FlowCollector
import app.attachment.AttachmentTransferCoordinator.TransferOutcome

internal class UploadCacheFlow(
    private val entry: ChatMessageEntity,
    private val coordinator: AttachmentTransferCoordinator,
){
    suspend operator fun invoke(collector: FlowCollector<TransferOutcome>) {
        // Both the source URI and the checksum must be present; otherwise require throws
        // IllegalArgumentException before any transfer starts.
        require(
            entry.srcUri != null && entry.checksum != null
        ) { "${entry.srcUri}/${entry.checksum} null for upload cache." }
        val fileShare = coordinator.sessionManager
        fileShare.transferFile(Uri.parse(entry.srcUri), entry.checksum)
        // COMPLETED is emitted only after transferFile returns without throwing.
        collector.emit(TransferOutcome.COMPLETED)
    }
}
