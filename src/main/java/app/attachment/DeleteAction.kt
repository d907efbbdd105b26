/*
 * Holds room and client ids as an AttachmentEvent; the private roomId still counts in equals.
 */
package app.attachment

data class DeleteAction(
    private val roomId: String,
    val clientId: String
) : AttachmentEvent
