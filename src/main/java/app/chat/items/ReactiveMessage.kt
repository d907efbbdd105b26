package app.chat.items

/**
 * The statuses map is untyped, so callers must cast its entries.
 */
interface ReactiveMessage : MessageItem {
    val statuses: Map<*, *>
}
