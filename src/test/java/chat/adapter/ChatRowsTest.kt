/*
 * Checks the chat list adapter on its own: the row order with day headers, one row per message id,
 * and which status icon a bound row shows. Every dispatcher is Unconfined, so coroutines the
 * adapter starts on them run at once in the caller. View types come from getItemViewType. Icons
 * come from creating and binding a holder and reading its drawable's resource id through a
 * Robolectric shadow.
 */
package chat.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import app.chat.items.IncomingTextItem
import app.chat.items.OutgoingTextItem
import app.network.TimeSource
import app.util2.DateLabelFormatter
import app.util2.DispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

/** The rules of the chat list: order, date headers, one row per message, and the status icons. */
@RunWith(RobolectricTestRunner::class)
class ChatRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Unconfined runs a coroutine in the calling thread until it first suspends.
     */
    private val dispatchers = object : DispatcherProvider {
        override fun namedDispatcher(name: String) = Dispatchers.Unconfined
        override fun ioDispatcher() = Dispatchers.Unconfined
        override fun mainDispatcher() = Dispatchers.Unconfined
        override fun mainImmediateDispatcher() = Dispatchers.Unconfined
        override fun limitedParallelDispatcher(name: String) = Dispatchers.Unconfined
        override fun defaultDispatcher() = Dispatchers.Unconfined
    }
    private val time = object : TimeSource {
        override fun now() = Clock.System.now()
        override fun zone() = TimeZone.currentSystemDefault()
        override fun currentTimeMillis() = System.currentTimeMillis()
    }
    private val rows = ChatMessageAdapter(MessageViewHolderFactory(DateLabelFormatter(context, time)) { }, dispatchers)
    /**
     * A fixed local noon: a few seconds later is still the same day, and one `day` earlier falls
     * on the previous day.
     */
    private val noon = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 12, 12, 0, 0) }.timeInMillis
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms.
     */
    private val day = 24 * 3600 * 1000L

    /**
     * The id doubles as the text suffix, e.g. "text a".
     */
    private fun incoming(id: String, at: Long) =
        IncomingTextItem(Date(at), "text $id", id, "room1", "agent", "Agent", ChatMessageSent)

    /**
     * Statuses are keyed by recipient id.
     */
    private fun outgoing(id: String, at: Long, vararg statuses: Pair<String, ChatMessageStatusModel>) =
        OutgoingTextItem(Date(at), "text $id", id, "room1", "me", "Me", mutableMapOf(*statuses))

    private fun rowTypes() = (0 until rows.itemCount).map { rows.getItemViewType(it) }

    private fun statusIcon(position: Int): Int {
        // A FrameLayout serves as the parent so the holder's view can be inflated.
        val holder = rows.onCreateViewHolder(FrameLayout(context), rows.getItemViewType(position))
        rows.onBindViewHolder(holder, position)
        // The drawable's source resource id identifies which status icon was set.
        return shadowOf(holder.itemView.findViewById<ImageView>(IdResources.messageStatus).drawable).createdFromResId
    }

    @Test
    fun rowsStayNewestFirstUnderTheirDayWithOneRowPerMessage() = runBlocking {
        // Given out of order and with "c" sent twice, which must still give one row for "c".
        rows.appendMessages(listOf(incoming("a", noon - day), outgoing("c", noon + 2000), incoming("b", noon)))
        rows.appendMessages(listOf(outgoing("c", noon + 2000)))

        // outgoing c, incoming b, today's header, incoming a, yesterday's header
        assertEquals(listOf(2, 1, 0, 1, 0), rowTypes())
        // Sent again a little earlier, c still sorts first and keeps its row.
        rows.appendMessages(listOf(outgoing("c", noon + 1000)))
        // Row types unchanged: no second "c" row, and "c" still sorts first.
        assertEquals(listOf(2, 1, 0, 1, 0), rowTypes())
    }

    @Test
    fun aStatusNeverFallsBackAndUnknownRecipientsCountOnceKnown() = runBlocking {
        // Only "agent" counts when the status icon is chosen.
        rows.setKnownIds(setOf("agent"))
        rows.appendMessages(listOf(outgoing("c", noon, "agent" to ChatMessageRead)))
        // A late received mark does not undo the read mark.
        rows.appendMessages(listOf(outgoing("c", noon, "agent" to ChatMessageReceived)))
        assertEquals(DimenResources.statusRead, statusIcon(0))

        // "d" at noon + 1 is newest, so it is row 0. "agent2" is not known yet, so only the read
        // mark counts.
        rows.appendMessages(listOf(outgoing("d", noon + 1, "agent" to ChatMessageRead, "agent2" to ChatMessageReceived)))
        assertEquals(DimenResources.statusRead, statusIcon(0))
        rows.setKnownIds(setOf("agent", "agent2"))
        // Once "agent2" is known, one read and one received mark give partially read.
        assertEquals(DimenResources.statusPartiallyRead, statusIcon(0))
    }
}
