/*
 * Bundles a public room id, a list of any element type and a source string.
 */
package app.attachment

data class UploadAction(
    val roomId: String,
    val uris: List<*>,
    val src: String
) : AttachmentEvent
