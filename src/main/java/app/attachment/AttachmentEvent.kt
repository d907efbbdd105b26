package app.attachment

/**
 * A user action on an attachment that [AttachmentManager] carries out.
 */
interface AttachmentEvent
