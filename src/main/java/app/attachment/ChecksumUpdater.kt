/*
 * Reads a checksum from a message's source URI, persists the URI permission through the
 * coordinator, and stores the combined file info in the repository. It returns the info paired
 * with the entity that the repository call returns. A missing URI, unreadable content or null
 * repository result ends the call with an exception.
 */
package app.attachment

import android.net.Uri
import app.chat.ChatMessageEntity
import app.util2.ContentUriStorage

internal class ChecksumUpdater(
    private val entry: ChatMessageEntity,
    private val coordinator: AttachmentTransferCoordinator,
) {
    suspend operator fun invoke(): Pair<FullFileInfo, ChatMessageEntity> {
        // requireNotNull throws IllegalArgumentException when the entity has no source URI.
        val uri = Uri.parse(requireNotNull(entry.srcUri) {
            "Uri is missing for $entry on file info update."
        })
        val contentResolver = coordinator.context.contentResolver
        // The text read from the URI is used as the checksum; a null read throws
        // IllegalStateException.
        val checksum = checkNotNull(ContentUriStorage.readText(contentResolver, uri)) {
            "Failed to compute checksum for $uri"
        }
        // The permission is persisted only after a checksum was read, so a failed read leaves no
        // permission recorded.
        val fileInfo = coordinator.persistUriPermission(uri)
        val fullFileInfo = FullFileInfo(fileInfo, checksum)
        val checksumUpdated = checkNotNull(coordinator.repo.uploadFile(entry.clientId, fullFileInfo)) {
            " Failed to update file info for $entry"
        }
        return fullFileInfo to checksumUpdated
    }
}
