/*
 * Chat message adapter that keeps its list ordered newest first, even when a message arrives older
 * than the current head. insert compares the message with the top item and then either defers to
 * the library's addToStart or binary-searches for the right slot. Both message items and Date
 * items are read by their timestamps for ordering.
 */
package net.quaritor.sabhalib.view.chat

import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter
import java.util.Date
import chatimage.ImageLoader
import chatmodel.MessageModel
import mu.KLogging

class MessageListSortedAdapter<MESSAGE : MessageModel>(
    senderId: String?,
    holders: MessageHolders,
    imageLoader: ImageLoader?
) : MessagesListAdapter<MESSAGE>(senderId, holders, imageLoader) {

    /**
     * This exposes the superclass's own backing list, so inserts here change what the adapter
     * shows.
     */
    val items: MutableList<Wrapper<*>> = super.items

    /**
     * A list entry can wrap a message or a Date, and both give their epoch millis. Any other
     * wrapped type throws IllegalArgumentException.
     */
    private fun getItemTime(index: Int): Long {
        val item = items[index].item
        val createdAt: Date

        if (item is MessageModel) {
            createdAt = item.createdAt
        } else if (item is Date) {
            createdAt = item
        } else {
            throw IllegalArgumentException("Unsupported item type!")
        }

        return createdAt.time
    }

    /**
     * The search assumes descending time and returns the first index whose time is not later than
     * the message. Example: times 50, 40, 30 with message 35 gives mid 1 (40 > 35, so low becomes
     * 2), then mid 2 (30 is not > 35, so high becomes 2), and the result is 2. A tie places the
     * message before the equal items.
     */
    private fun searchInsertionIndex(message: MESSAGE): Int {
        var low = 0
        var high = items.size

        while (low < high) {
            val element = (low + high) / 2
            if (getItemTime(element) > message.createdAt.time) {
                low = element + 1
            } else {
                high = element
            }
        }

        return low
    }

    fun insert(message: MESSAGE, scroll: Boolean) {
        // The sorted insert is used only when the list is non-empty and its head is newer.
        // Otherwise the message belongs at the top and addToStart handles it.
        if (items.size > 0 && getItemTime(0) > message.createdAt.time) {
            // The Wrapper is built through its first declared constructor, made accessible, with
            // the message as its only argument.
            val c = Wrapper::class.java.declaredConstructors[0]
            c.isAccessible = true
            val wrapper = c.newInstance(message) as Wrapper<MESSAGE>

            searchInsertionIndex(message).let { index ->
                items.add(index, wrapper)
                // This tells the RecyclerView about the single new row at that position, so the
                // other rows are not rebound.
                notifyItemRangeInserted(index, 1)
            }
        } else {
            super.addToStart(message, scroll)
        }
    }

    companion object : KLogging()
}
