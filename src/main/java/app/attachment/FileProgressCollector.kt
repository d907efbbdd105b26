/*
 * Maps upload results to transfer outcomes. SUCCESS emits COMPLETED downstream and NOT_STARTED is
 * ignored. FAILED throws an IllegalStateException that names the file and ends collection of the
 * upstream flow.
 */
package app.attachment

import kotlinx.coroutines.flow.FlowCollector
import app.attachment.AttachmentTransferCoordinator.TransferOutcome

internal class FileProgressCollector(
    private val collector: FlowCollector<TransferOutcome>,
    private val fileName: String
) : FlowCollector<UploadResult> {
    override suspend fun emit(value: UploadResult) {
        when (value) {
            UploadResult.FAILED -> error("$fileName has failed file progress.")
            UploadResult.SUCCESS -> collector.emit(TransferOutcome.COMPLETED)
            UploadResult.NOT_STARTED -> {}
        }
    }
}
