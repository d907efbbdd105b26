/*
 * Collects an upload-result flow through FileProgressCollector and forwards COMPLETED outcomes to
 * the given collector. It suspends until the upstream flow completes or a FAILED result throws.
 */
package app.attachment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.attachment.AttachmentTransferCoordinator.TransferOutcome

internal class FileProgressFlow(private val flow: Flow<UploadResult>, private val fileName: String) {
    suspend operator fun invoke(collector: FlowCollector<TransferOutcome>) {
        flow.collect(
            FileProgressCollector(
                collector = collector,
                fileName = fileName
            )
        )
    }
}
