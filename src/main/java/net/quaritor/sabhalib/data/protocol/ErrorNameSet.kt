package net.quaritor.sabhalib.data.protocol

/**
 * The names whose response payload requires a content. A failed response (status 300 and up)
 * carries none, so [ProtocolMessageAdapter] reads it as an error response instead.
 */
object ErrorNameSet {
    private val names = setOf(
        MessageName.SETUP, MessageName.TEARDOWN, MessageName.USERS, MessageName.MEDIA_DESCRIPTION,
        MessageName.ROOM_CREATE, MessageName.ROOM_INVITE, MessageName.ROOM_JOIN, MessageName.ROOM_EXIT,
        MessageName.ROOM_USERS, MessageName.ROOM_MESSAGES, MessageName.CHAT_HISTORY,
        MessageName.CHAT_JOIN_ROOM,
    )

    fun names(): Collection<MessageName> = names
}
