/*
 * Checks how a chat message's per-user statuses become the status of its list rows, and how two
 * status maps are merged. Judging by the expected rows, the first flag and time of
 * ChatMessageStatusBody mark receipt and the second pair marks reading.
 */
package net.quaritor.sabhalib.data.chat

import app.chat.items.IncomingTextItem
import app.chat.items.OutgoingTextItem
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class ReadStatusTest {

    /**
     * Builds a message that differs only in its statuses map, which may be null.
     */
    private fun body(statuses: Map<String, ChatMessageStatusBody>?) = ChatMessageBody(
        "m1", "agent", null, "room1", "hello", 1000, GroupTypeBody.BROADCAST, statuses,
    )

    @Test
    fun rowsTakeTheirStatusFromTheMessageStatuses() {
        val statuses = mapOf(
            "user" to ChatMessageStatusBody(true, 1, true, 2),
            "agent2" to ChatMessageStatusBody(true, 1, false, 0),
            "agent3" to ChatMessageStatusBody(false, 0, false, 0),
        )
        // An incoming row takes the status of the user named by its last argument. With no
        // statuses map at all it falls back to Sent.
        assertEquals(ChatMessageRead, IncomingTextItem(body(statuses), "Agent", "user").status)
        assertEquals(ChatMessageSent, IncomingTextItem(body(null), "Agent", "user").status)
        // An outgoing row maps every user in the statuses to Read, Received or Sent. Read wins
        // when both flags are set.
        assertEquals(
            mapOf("user" to ChatMessageRead, "agent2" to ChatMessageReceived, "agent3" to ChatMessageSent),
            OutgoingTextItem(body(statuses), "Me").statuses,
        )
        // Both forms of a status compare by kind.
        assertEquals(ChatMessageRead, ChatMessageRead(Date(5)))
    }

    @Test
    fun mergingStatusesNeverLosesAReadOrReceivedMark() {
        val local = mapOf("a" to ChatMessageStatusBody(true, 10, false, 0), "b" to ChatMessageStatusBody(false, 0, false, 0))
        // "a" is received locally and read remotely. "b" exists only locally and "c" only
        // remotely.
        val remote = mapOf("a" to ChatMessageStatusBody(false, 0, true, 50), "c" to ChatMessageStatusBody(true, 7, false, 0))
        // The merge keeps users from either map, and a flag set on either side stays set together
        // with its time.
        assertEquals(
            mapOf(
                "a" to ChatMessageStatusBody(true, 10, true, 50),
                "b" to ChatMessageStatusBody(false, 0, false, 0),
                "c" to ChatMessageStatusBody(true, 7, false, 0),
            ),
            mergeStatusMaps(local, remote),
        )
    }
}
