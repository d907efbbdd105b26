/*
 * Tests the attachment repository's transfer rules against an in-memory Room database. Rows are
 * written through sessionDao, a progress event, cancel or state change is applied through the
 * repository, and the row is read back. Dependencies the rules never touch are proxies that throw
 * on any call, so a test that reaches one fails with that method's name. The last test checks that
 * a verified copy through the agent's file provider leaves no output when the checksum does not
 * match.
 */
package app.chat

import android.net.Uri
import androidx.room.Room
import app.util2.ContentUriStorage
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import net.quaritor.comm.AgentFileProvider
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEventBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileTransferStatus
import net.quaritor.sabhalib.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AttachmentSyncRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    // Only the transfer rules are used here, which need neither users nor time.
    private val repo = AttachmentSyncRepository(unused(), context, unused(), db)

    /**
     * Any call on the proxy throws UnsupportedOperationException carrying the called method's
     * name.
     */
    private inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as T

    /**
     * Each row's session id is s- followed by its id, which is what the progress events address.
     */
    private fun transfer(id: String, type: MessageType, state: TransferState) = ChatMessageEntity(
        id, null, id, "me", "room1", 1L, null, type, "$id.txt", "sum-$id", "content://src/$id",
        state, 5L, "s-$id", 0, null,
    )

    /**
     * Reads the row back for the assertions; the cancel test takes a null result as the row being
     * gone.
     */
    private suspend fun stored(id: String) = db.sessionDao.cancelTransfer(id)

    private suspend fun progressOf(id: String, done: Int?, total: Int?, status: FileTransferStatus = FileTransferStatus.IN_PROGRESS): Int? {
        repo.updateProgress(FileProgressEventBody("s-$id", done, total, status))
        return stored(id)?.progress
    }

    @Test
    fun progressOnlyMovesForwardAndStopsShortOfDone() = runBlocking<Unit> {
        db.sessionDao.updateMessage(transfer("a", MessageType.ATTACHMENT_UPLOAD, TransferState.PENDING))
        // Worked through: 3 of 4 stores 75. Then 1 of 4 would mean 25 and is ignored. Then 9 of 4
        // would pass 100 and is held at 99 until SUCCESS, which gives 100 even without counts.
        // Nothing after that moves it back.
        assertEquals(75, progressOf("a", 3, 4))
        assertEquals(75, progressOf("a", 1, 4))
        assertEquals(99, progressOf("a", 9, 4))
        assertEquals(100, progressOf("a", null, null, FileTransferStatus.SUCCESS))
        assertEquals(100, progressOf("a", 1, 4))
    }

    @Test
    fun anEndReportedBeforeTheSessionIdIsStoredStillFinishesTheTransfer() = runBlocking<Unit> {
        db.sessionDao.updateMessage(transfer("d", MessageType.ATTACHMENT_DOWNLOAD, TransferState.PENDING).copy(sessionId = null))
        // The event arrives while the row has no session id to match. Storing the session id
        // afterwards still ends with progress 100.
        repo.updateProgress(FileProgressEventBody("s-d", 1, 1, FileTransferStatus.SUCCESS))
        assertTrue(repo.updateAttachmentPath("d", "s-d"))
        assertEquals(100, stored("d")?.progress)
    }

    @Test
    fun cancelDependsOnStateAndDirection() = runBlocking<Unit> {
        db.sessionDao.updateMessage(transfer("up", MessageType.ATTACHMENT_UPLOAD, TransferState.QUEUED))
        db.sessionDao.updateMessage(transfer("down", MessageType.ATTACHMENT_DOWNLOAD, TransferState.QUEUED))
        db.sessionDao.updateMessage(transfer("run", MessageType.ATTACHMENT_UPLOAD, TransferState.PENDING))
        // One call gives three outcomes: a queued upload's row is removed, a queued download goes
        // back to IDLE, and a running upload is marked CANCELLING.
        listOf("up", "down", "run").forEach { repo.resendMessage(it) }
        assertNull(stored("up"))
        assertEquals(TransferState.IDLE, stored("down")?.attachmentState)
        assertEquals(TransferState.CANCELLING, stored("run")?.attachmentState)
        // A retry only takes a failed transfer back to the queue.
        repo.changeTransferState("run", TransferState.FAILURE, TransferState.QUEUED)
        // The row is CANCELLING, not FAILURE, so the change is not applied.
        assertEquals(TransferState.CANCELLING, stored("run")?.attachmentState)
    }

    @Test
    fun copyWithWrongChecksumLeavesNoFile() = runBlocking<Unit> {
        // 10,000 bytes of a repeating byte pattern; the checksum passed below does not match them.
        val source = File(context.cacheDir, "src.bin").apply { writeBytes(ByteArray(10_000) { it.toByte() }) }
        val agent = Robolectric.setupContentProvider(AgentFileProvider::class.java, "agent.files")
        // The provider's files resolve under the app's files directory, which is where fileFor
        // looks for the destination.
        agent.appDataDir = context.filesDir
        try {
            // The destination's authority is the one the provider was set up with above.
            ContentUriStorage.copyVerified(context.contentResolver, Uri.fromFile(source), Uri.parse("content://agent.files/a/dst.bin"), "0123")
            fail("a copy that does not match its checksum is refused")
        } catch (e: IllegalStateException) {
            // The refusal comes as IllegalStateException, and no destination file may remain
            // behind it.
            assertFalse(agent.fileFor("a/dst.bin").exists())
        }
    }
}
