package chat.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.items.DateHeaderItem
import app.chat.items.MediaItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingTextItem
import app.chat.items.ReactiveMessage
import app.chat.items.TimestampedItem
import app.util2.DispatcherProvider
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import app.chat.view.ItemViewType
import viewholder.ItemViewHolder as MessageViewHolder
import java.util.Date

/**
 * RecyclerView adapter backed by a list of chat items ordered by date, newest at index 0.
 *
 *  - Incoming messages either update the entry with the same id or are inserted by date;
 *    a date header is added below a new top item that starts another day.
 *  - Statuses of recipients that are not in [knownIds] are parked in [removedStatuses] and
 *    restored once those recipients are known again.
 *  - All list changes are serialized by [lock]; list writes and adapter notifications run on
 *    [DispatcherProvider.mainDispatcher].
 */
class ChatMessageAdapter(
    private val holders: MessageViewHolderFactory,
    private val dispatchers: DispatcherProvider
) : RecyclerView.Adapter<MessageViewHolder>() {

    /**
     * Holds both message entries and date headers, and its indexes are the adapter positions
     * reported to RecyclerView, so every write here is followed by the matching notify call in the
     * same main-dispatcher block.
     */
    private val messages = mutableListOf<TimestampedItem>()
    private val knownIds = mutableSetOf<String>()
    /**
     * Keyed by message id, then by recipient id; keeps the status a recipient had before it left
     * knownIds, so restoreStatuses can bring it back instead of falling back to ChatMessageSent.
     */
    private val removedStatuses = mutableMapOf<String, MutableMap<String, ChatMessageStatusModel>>()
    /**
     * Locking, scanning and index searches run on this dispatcher; only list writes and notify
     * calls switch to the main dispatcher.
     */
    private val dispatcher = dispatchers.defaultDispatcher()
    private val lock = Mutex()
    /**
     * Stays null until setLayoutManager is called, and scrolling to the top is skipped while it is
     * null.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Inserts or updates every incoming message first, then removes entries that are missing from
     * newMessages; for example, current ids {a, b} and new ids {b, c} insert c, update b and
     * remove a.
     */
    suspend fun updateMessages(newMessages: List<MessageItem>) = withContext(dispatcher) {
        lock.withLock {
            // Only entries that are MediaItem contribute ids here, so other message kinds missing
            // from newMessages stay in the list.
            val currentMessageIds = messages.filterIsInstance<MessageItem>()
                .filterIsInstance<MediaItem>()
                .map { it.id }
                .toSet()

            val newMessageIds = newMessages.map { it.id }.toSet()
            val toRemove = currentMessageIds - newMessageIds

            for (message in newMessages) {
                insertSortedAt(message)
            }
            // Removals run after the inserts, so the index removeById looks up reflects the list
            // as it is after insertion.
            for (id in toRemove) {
                removeById(id)
            }
        }
    }

    fun bindHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    /**
     * viewType is the ordinal produced by getItemViewType, mapped back to its ItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return holders.onCreateViewHolder(
            parent, ItemViewType.fromOrdinal(viewType)
        )
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) = bindHolder(holder, position)
    override fun getItemCount(): Int = messages.size
    override fun getItemViewType(position: Int): Int = messages[position].viewType.ordinal

    /**
     * Inserts each of [items] by date, or updates the entry that already has the same id.
     */
    suspend fun appendMessages(items: List<MessageItem>) = withContext(dispatcher) {
        lock.withLock {
            for (item in items) {
                insertSortedAt(item)
            }
        }
    }

    /**
     * Brings knownIds in line with newIds by applying the two differences, then re-syncs recipient
     * statuses on outgoing items; for example, known {a, b} with new {b, c} drops a and adds c.
     */
    suspend fun setKnownIds(newIds: Set<String>) = withContext(dispatcher) {
        lock.withLock {
            val toRemove = knownIds subtract newIds
            val toRestore = newIds subtract knownIds
            knownIds.addAll(toRestore)
            knownIds.removeAll(toRemove)
            notifyStatusRanges()
        }
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        this.layoutManager = layoutManager
    }

    /**
     * Removes only the first MessageItem with this id and does nothing when none matches; any date
     * header next to it stays in the list.
     */
    private suspend fun removeById(id: String) {
        val toRemoveIndex = messages.indexOfFirst { (it as? MessageItem)?.id == id }
        if (toRemoveIndex >= 0) {
            withContext(dispatchers.mainDispatcher()) {
                messages.removeAt(toRemoveIndex)
                notifyItemRemoved(toRemoveIndex)
            }
        }
    }

    /**
     * If the id is already present, insertSorted updates or moves that entry; otherwise a message
     * older than the top item goes to its binary-searched slot, and any other message is
     * prepended. Only the prepend path adds a date header.
     */
    private suspend fun insertSortedAt(message: MessageItem) {
        if (insertSorted(message)) return

        if (messages.isNotEmpty() && messages[0].date > message.date) {
            val insertIndex = findInsertIndex(message)
            withContext(dispatchers.mainDispatcher()) {
                messages.add(insertIndex, message)
                notifyItemInserted(insertIndex)
            }
        } else {
            prependMessage(message)
        }
    }

    /**
     * Binary search over dates that must be in non-increasing order; it returns the first index
     * whose date is not later than the message's date, so ties land above existing equal dates.
     * For example, dates [5, 3, 3, 1] with date 3 give 1.
     */
    private fun findInsertIndex(message: TimestampedItem): Int {
        var localLow = 0
        var localHigh = messages.size
        while (localLow < localHigh) {
            val mid = (localLow + localHigh) / 2
            when {
                messages[mid].date > message.date -> localLow = mid + 1 // insert after mid
                else -> localHigh = mid                                  // insert ≤ mid
            }
        }
        return localLow
    }

    /**
     * Returns true when an entry with the same id was found and handled here; otherwise it fits a
     * new ReactiveMessage's statuses to knownIds and returns false so the caller inserts it.
     */
    private suspend fun insertSorted(message: MessageItem): Boolean {
        val existingIndex = messages.indexOfFirst { (it as? MessageItem)?.id == message.id }
        if (existingIndex >= 0) {
            // Merging runs before the equality check, so the old statuses are already folded into
            // message when it is compared and stored.
            mergeStatusesAt(existingIndex, message)
            if (message != messages[existingIndex]) {
                val insertIndex = if (message.date != messages[existingIndex].date) {
                    val found = findInsertIndex(message)
                    // found is computed while the old entry is still in the list, so a slot after
                    // it shifts down by one once that entry is removed; for example, an existing
                    // entry at 1 with found 4 moves to 3.
                    if (found > existingIndex) found - 1 else found
                } else {
                    existingIndex
                }
                moveItem(existingIndex, insertIndex, message)
            }
            return true
        }

        if (message is ReactiveMessage) {
            trimStatuses(message)
        }
        return false
    }

    /**
     * When the position does not change, the entry is replaced in place; otherwise a move is
     * followed by a change notification because the content may differ too.
     */
    private suspend fun moveItem(from: Int, to: Int, message: MessageItem) {
        withContext(dispatchers.mainDispatcher()) {
            if (to != from) {
                messages.removeAt(from)
                messages.add(to, message)
                notifyItemMoved(from, to)
                notifyItemChanged(to)
                if (to == 0) {
                    layoutManager?.scrollToPosition(0)
                }
            } else {
                messages[from] = message
                notifyItemChanged(from)
            }
        }
    }

    /**
     * Prepend a new message to the top of the list with special handling for date transitions.
     * The day in mind is whatever day is @0. If its different, you need the header.
     */
    private suspend fun prependMessage(message: TimestampedItem) {
        // This is false on an empty list, so the very first message also gets a header.
        val day = isSameDayAsFirst(message.date)
        withContext(dispatchers.mainDispatcher()) {
            if (day.not()) {
                messages.add(
                    0, DateHeaderItem(
                        DateHelper.startOfDay(message.date)
                    )
                )
            }
            messages.add(0, message)
            // Notifies two items when the header was added, at indexes 0 and 1, and one otherwise.
            notifyItemRangeInserted(0, if (day) 1 else 2)
            layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Restores and evicts statuses on each OutgoingTextItem and groups consecutive changed items
     * into index ranges; the ranges are built off the main thread and notified on it.
     */
    private suspend fun notifyStatusRanges() {
        val indexRange = buildList {
            val emitted = messages.withIndex().mapNotNull { (index, item) ->
                if (item is OutgoingTextItem) index to item else null
            }
            var start: Int? = null
            for ((index, item) in emitted) {
                // Both calls run for every item, with no short-circuit, so each outgoing item is
                // fully re-synced even after a restore.
                val statusRestored = restoreStatuses(item) > 0
                val statusEvicted = moveStatusesToCache(item) > 0
                if (statusRestored || statusEvicted) {
                    if (start == null) start = index
                } else if (start != null) {
                    add(IntRange(start, index - 1))
                    start = null
                }
            }
            // A range still open after the last outgoing item runs to the end of the list.
            start?.let { add(IntRange(it, messages.size - 1)) }
        }
        withContext(dispatchers.mainDispatcher()) {
            for (rn in indexRange) {
                notifyItemRangeChanged(rn.start, rn.endInclusive - rn.start + 1)
            }
        }
    }

    /**
     * Every known recipient missing from the message gets its cached status, or ChatMessageSent if
     * none is cached; returns how many were added.
     */
    private fun restoreStatuses(message: ReactiveMessage): Int {
        val toRestore = knownIds
        var changes = 0
        toRestore.forEach { id ->
            if (id !in message.statuses) {
                message.statuses[id] = removedStatuses[message.id]?.remove(id) ?: ChatMessageSent
                changes++
            }
        }
        return changes
    }

    /**
     * Moves the statuses of recipients that are not in knownIds into removedStatuses under this
     * message's id and returns how many were moved.
     */
    private fun moveStatusesToCache(message: ReactiveMessage): Int {
        val toRemove = message.statuses.keys subtract knownIds
        var changes = 0
        for (id in toRemove) {
            message.statuses.remove(id)?.let {
                removedStatuses.getOrPut(message.id) { mutableMapOf() }[id] = it
                changes++
            }
        }
        return changes
    }

    private fun isSameDayAsFirst(date: Date) =
        messages.getOrNull(0)?.let { DateHelper.isSameDay(date, it.date) } ?: false

    /**
     * Acts only when both the stored entry and the incoming message are ReactiveMessage; the old
     * statuses are merged into the incoming map, which is then trimmed.
     */
    private fun mergeStatusesAt(index: Int, message: MessageItem) {
        val prev = messages[index] as? ReactiveMessage
        val next = message as? ReactiveMessage
        if (prev != null && next != null) {
            mergeStatuses(next.statuses, prev.statuses)
            trimStatuses(next)
        }
    }

    /**
     * Ranks ChatMessageRead above ChatMessageReceived above ChatMessageSent, and any other status
     * counts as Sent; for example, Received with Sent gives Received.
     */
    private fun mergeStatus(first: ChatMessageStatusModel, second: ChatMessageStatusModel): ChatMessageStatusModel {
        val read = first == ChatMessageRead || second == ChatMessageRead
        val delivered = first == ChatMessageReceived || second == ChatMessageReceived
        return when {
            read -> ChatMessageRead
            delivered -> ChatMessageReceived
            else -> ChatMessageSent
        }
    }

    /**
     * A recipient found only in previous is copied into report, and a recipient found in both gets
     * the mergeStatus result.
     */
    private fun mergeStatuses(
        report: MutableMap<String, ChatMessageStatusModel>,
        previous: Map<String, ChatMessageStatusModel>
    ) {
        previous.forEach { (recipientId, status) ->
            report.merge(recipientId, status, ::mergeStatus)
        }
    }

    private fun trimStatuses(message: ReactiveMessage) {
        restoreStatuses(message)
        moveStatusesToCache(message)
        // After the restore and eviction above, the status keys already match knownIds; this
        // retainAll drops any key outside knownIds.
        message.statuses.keys.retainAll(knownIds)
    }

}
