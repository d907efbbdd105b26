/*
 * Checks the chat message DAO against an in-memory Room database. It covers insert-or-ignore,
 * ordering by time, storage of the per-user status map, and the update, delete and lookup calls
 * for attachment transfer state and errors. The second test saves a status map merged with
 * mergeStatusMaps and checks that the stored row keeps both marks.
 */
package net.quaritor.sabhalib.database

import androidx.room.Room
import app.chat.ChatMessageEntity
import app.chat.MessageType
import app.chat.TransferError
import app.chat.TransferState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody
import net.quaritor.sabhalib.data.chat.mergeStatusMaps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatMessageStoreTest {

    /**
     * The client id also builds the message id "m-<clientId>". Every row is in room1 with the same
     * received-only status for "user".
     */
    private fun entity(clientId: String, time: Long, state: TransferState? = null) = ChatMessageEntity(
        clientId, "m-$clientId", "text $clientId", "agent", "room1", time,
        mapOf("user" to ChatMessageStatusBody(true, 5, false, 0)),
        MessageType.TEXT_INCOMING, null, null, null, state, null, null, null, null,
    )

    @Test
    fun messagesAndAttachmentStateGoThroughTheStore() = runBlocking {
        // Each test builds its own in-memory database and closes it at the end, so no rows carry
        // over.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        val dao = db.sessionDao
        dao.updateMessage(entity("b", 20))
        dao.updateMessage(entity("a", 10, TransferState.QUEUED))
        // Insert-or-ignore: a second row with the same client id leaves the first one in place.
        dao.updateMessage(entity("a", 30).copy(content = "changed"))

        // "a" at time 10 comes before "b" at 20 even though "b" was inserted first.
        val room = dao.observeMessageCount("room1").first()
        assertEquals(listOf("a", "b"), room.map { it.clientId })
        // The ignored second insert leaves the original content, and its time 30 is not applied
        // either.
        assertEquals("text a", room[0].content)
        // The statuses map reads back equal to the one written.
        assertEquals(entity("b", 20).statuses, room[1].statuses)

        // The return value is the number of rows changed: one.
        assertEquals(1, dao.updateTransferState("a", TransferState.SUCCESS))
        // deleteMessage returns the row's transfer state, SUCCESS after the update above, and null
        // when no row has that client id.
        assertEquals(TransferState.SUCCESS, dao.deleteMessage("a"))
        dao.clearTransferSession("b", TransferState.FAILURE, TransferError.UPLOAD_FAILED)
        // fetchRoom finds the row by its message id "m-b", which shows the error written by
        // clearTransferSession.
        assertEquals(TransferError.UPLOAD_FAILED, dao.fetchRoom("m-b")?.attachmentError)
        assertNull(dao.deleteMessage("missing"))
        db.close()
    }

    @Test
    fun aReadMarkMergedIntoTheStoredStatusesKeepsTheReceivedMark() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        val dao = db.sessionDao
        dao.updateMessage(entity("a", 10))
        // The row as stored, with received true at time 5.
        val stored = dao.fetchRoom("m-a")!!
        val read = mapOf("user" to ChatMessageStatusBody(false, 0, true, 9))
        // saveMessage changes one row, and the merge adds read at 9 without clearing received at
        // 5.
        assertEquals(1, dao.saveMessage(stored.copy(statuses = mergeStatusMaps(stored.statuses, read))))
        assertEquals(ChatMessageStatusBody(true, 5, true, 9), dao.observeMessageCount("room1").first().single().statuses?.get("user"))
        db.close()
    }
}
