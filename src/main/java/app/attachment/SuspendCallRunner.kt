/*
 * Delegates to the coordinator's collectEvents and returns its result; the class is visible only
 * within this file.
 */
package app.attachment

private class SuspendCallRunner(private val coordinator: AttachmentTransferCoordinator) {
    suspend fun run() = coordinator.collectEvents()
}
