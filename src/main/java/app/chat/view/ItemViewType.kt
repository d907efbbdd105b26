package app.chat.view

/**
 * The kinds of chat list rows. The list adapter hands a row's ordinal to RecyclerView as its view
 * type and maps it back with [fromOrdinal].
 */
enum class ItemViewType {
    DATE_HEADER,
    INCOMING_TEXT_MESSAGE,
    OUTGOING_TEXT_MESSAGE,
    INCOMING_ATTACHMENT_MESSAGE,
    OUTGOING_ATTACHMENT_MESSAGE,
    SESSION_EVENT_MESSAGE,
    START_EVENT_MESSAGE;

    companion object {
        fun fromOrdinal(ordinal: Int): ItemViewType = entries[ordinal]
    }
}
