package net.quaritor.sabhalib.view.chat.viewmodel

/**
 * Receives the attachment actions of the chat rows: an [app.attachment.AttachmentEvent] or an
 * [app.attachment.DocumentAction].
 */
fun interface AttachmentActionModel {
    fun onAction(action: Any)
}
