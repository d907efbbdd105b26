package app.attachment

import app.signaling.SignalingMessageReceiverImpl
import app.signaling.awaitUntil
import app.signaling.connectController
import app.signaling.installAgent
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.signaling.protocol.SupportType
import android.content.pm.PackageInfo
import androidx.core.content.FileProvider
import androidx.room.Room
import app.chat.AttachmentSyncRepository
import app.chat.ChatMessageEntity
import app.chat.TransferError
import app.chat.TransferState
import app.chat.items.MediaItem
import app.chat.items.MessageItem
import app.chat.users.UserManager
import app.network.TimeSource
import app.signaling.ResponseFailure
import app.signaling.ResponseResult
import app.signaling.ResponseSuccess
import app.signaling.RtcSignalingClient
import app.signaling.SessionEvents
import app.util2.DispatcherProvider
import app.util2.FileUtils
import app.util2.sha256Hex
import chat.ChatServiceApi
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.comm.AgentFileProvider
import net.quaritor.sabhalib.config.AttachmentConfig
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadResponseBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEvent
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEventBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileTransferStatus
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadResponseBody
import net.quaritor.sabhalib.data.protocol.signaling.ConnectionConfig
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.database.AppDatabase
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The coordinator as the program joins it: the message store, the chat room and the agent's side. */
@RunWith(RobolectricTestRunner::class)
class AttachmentTransfersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val config = MutableStateFlow(AttachmentConfig(true, 1_000))
    private val chatMessages = MutableSharedFlow<ChatMessageBody>(replay = 8)
    private val progress = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    private val server = AgentSide()
    private lateinit var agentFiles: AgentFileProvider
    private val manager by lazy {
        val events = object : SessionEvents by unused() {
            override fun fileProgressEvents() = progress
        }
        coordinator(server, events, "room1", "me", chatMessages)
    }

    private inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as T

    /** The agent and the server behind it: keeps the uploaded bytes, serves the files it sent. */
    private inner class AgentSide : RtcSignalingClient by unused() {
        val uploads = Channel<ByteArray>(Channel.UNLIMITED)
        val cancelled = Channel<String>(Channel.UNLIMITED)
        val sent = mutableMapOf<String, ByteArray>()
        var refusal: ErrorCode? = null
        private var sessions = 0
        private val connected = object : IConnectedTransport {
            override fun getConnectionConfig(): ConnectionConfig = error("not used")
        }

        override fun connectionState(): StateFlow<ITransport> = MutableStateFlow(connected)

        override suspend fun uploadFile(file: FileUploadRequestBody): ResponseResult {
            uploads.send(agentFiles.fileFor(file.srcPath).readBytes())
            val body = refusal?.let { FileUploadResponseBody(errorCode = it) } ?: FileUploadResponseBody("up${++sessions}")
            val status = if (refusal == null) 200 else 400
            return ResponseSuccess(FileUploadResponse(1, status, MessageType.FILE_UPLOAD, MessageKind.RESPONSE, body))
        }

        override suspend fun downloadFile(dstPath: String, messageId: String): ResponseResult {
            agentFiles.fileFor(dstPath).apply { parentFile!!.mkdirs() }.writeBytes(sent.getValue(messageId))
            val body = FileDownloadResponseBody("down-$messageId")
            return ResponseSuccess(FileDownloadResponse(2, 200, MessageType.FILE_DOWNLOAD, MessageKind.RESPONSE, body))
        }

        override suspend fun fetchUser(sessionId: String): ResponseResult = ResponseFailure.also { cancelled.send(sessionId) }
    }

    // FileProvider keeps the folders of the first context it saw in a static cache, while each
    // test runs in its own folders.
    @After
    fun forgetFileProviderFolders() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Before
    fun start() {
        forgetFileProviderFolders()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "net.quaritor.mobicontrol"
            longVersionCode = 154401063
        })
        agentFiles = Robolectric.setupContentProvider(AgentFileProvider::class.java, "net.quaritor.mobicontrol.fileContent")
        agentFiles.appDataDir = File(context.filesDir, "agent")
    }

    /** The coordinator in the active chat room [roomId] of the user [userId]. */
    private fun coordinator(signaling: RtcSignalingClient, events: SessionEvents, roomId: String, userId: String,
                            messages: Flow<ChatMessageBody>): AttachmentManager {
        val room = ActiveChatRoom(roomId, MutableStateFlow(emptySet()), userId, RoomType.SUPPORT_REQUEST)
        val chat = object : ChatServiceApi by unused() {
            override fun connectionState(): StateFlow<ChatRoomState> = MutableStateFlow(room)
            override fun unreadCount(): StateFlow<List<ChatMessageBody>> = MutableStateFlow(emptyList())
            override fun messageFlow() = messages
        }
        val users = object : UserManager by unused() {
            override suspend fun getUser(id: String) = ChatUserViewModel(id, id, UserType.USER)
        }
        val time = object : TimeSource by unused() {
            override fun currentTimeMillis() = System.currentTimeMillis()
        }
        val dispatchers = object : DispatcherProvider by unused() {
            override fun ioDispatcher() = Dispatchers.IO
            override fun defaultDispatcher() = Dispatchers.IO
            override fun mainImmediateDispatcher() = Dispatchers.IO
            override fun limitedParallelDispatcher(name: String) = Dispatchers.IO.limitedParallelism(1)
        }
        val settings = object : app.config.ChatRepository by unused() {
            override fun getConnectionState() = config
        }
        // Built the way the app's graph builds its AttachmentManager.
        return Class.forName("app.attachment.AttachmentTransferCoordinator").constructors.single().newInstance(
            context, dispatchers, chat, signaling, events, AttachmentSyncRepository(users, context, time, db), settings
        ) as AttachmentManager
    }

    private fun pick(name: String, bytes: ByteArray) = File(FileUtils.getCacheFile(context), name)
        .apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        .let { FileProvider.getUriForFile(context, "net.quaritor.sabhalib.attachment", it) }

    private fun job(block: suspend CoroutineScope.() -> Unit) = runBlocking<Unit> { withTimeout(20_000, block) }

    private suspend fun row(test: (MediaItem) -> Boolean): MediaItem =
        manager.observeRoomAttachments("room1").first { rows -> rows.any { it is MediaItem && test(it) } }
            .first { it is MediaItem && test(it) } as MediaItem

    private suspend fun gone(id: String) = manager.observeRoomAttachments("room1").first { rows -> rows.none { it.id == id } }

    private val MediaItem.id get() = (this as MessageItem).id

    /** The agent's side reports progress once the transfer is bound to its session. */
    private suspend fun report(sessionId: String, status: FileTransferStatus, done: Int = 0, total: Int = 0): ChatMessageEntity {
        val entity = db.sessionDao.observeMessages(sessionId).filterNotNull().first()
        progress.emit(FileProgressEvent(3, body = FileProgressEventBody(sessionId, done, total, status)))
        return entity
    }

    private suspend fun fromAgent(id: String, name: String, bytes: ByteArray, src: String = "agent") = ChatMessageBody(
        id, src, null, "room1", name, 1L, GroupTypeBody.BROADCAST, null, ChatPayloadType.ATTACHMENT,
        fileName = name, fileSize = bytes.size.toLong(), fileHash = sha256Hex(bytes.inputStream()),
    )

    @Test
    fun uploadShowsProgressThenDone() = job {
        val bytes = "hello agent".toByteArray()
        manager.upload(UploadAction("room1", listOf(pick("notes.txt", bytes)), "me"))
        assertArrayEquals(bytes, server.uploads.receive())
        report("up1", FileTransferStatus.IN_PROGRESS, 1, 2)
        assertEquals(TransferState.PENDING, row { it.progress == 50 }.state)
        report("up1", FileTransferStatus.SUCCESS)
        // The server posts the file to the room; its echo completes the upload.
        chatMessages.emit(fromAgent("m1", "notes.txt", bytes, src = "me"))
        db.sessionDao.observeMessages("up1").first { it == null }
        assertEquals(TransferState.SUCCESS, row { true }.state)
    }

    @Test
    fun downloadedFileOpensWithItsType() = job {
        val bytes = "%PDF-1.4 agent report".toByteArray()
        server.sent["m7"] = bytes
        chatMessages.emit(fromAgent("m7", "report.pdf", bytes))
        manager.emitAction(DownloadAction("room1", row { it.state == TransferState.IDLE }.id))
        report("down-m7", FileTransferStatus.SUCCESS)
        val uri = row { it.state == TransferState.SUCCESS }.uri!!
        assertEquals("application/pdf", context.contentResolver.getType(uri))
        assertArrayEquals(bytes, context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    @Test
    fun cancelRetryAndDelete() = job {
        manager.upload(UploadAction("room1", listOf(pick("a.txt", "first".toByteArray())), "me"))
        server.uploads.receive()
        val first = report("up1", FileTransferStatus.IN_PROGRESS, 1, 2)
        manager.emitAction(CancelAction("room1", first.clientId))
        assertEquals("up1", server.cancelled.receive())
        gone(first.clientId)

        manager.upload(UploadAction("room1", listOf(pick("b.txt", "second".toByteArray())), "me"))
        server.uploads.receive()
        report("up2", FileTransferStatus.FAILED)
        manager.emitAction(RetryAction("room1", row { it.state == TransferState.FAILURE }.id))
        assertArrayEquals("second".toByteArray(), server.uploads.receive())
        report("up3", FileTransferStatus.FAILED)
        val failed = row { it.state == TransferState.FAILURE }
        manager.emitAction(DeleteAction("room1", failed.id))
        gone(failed.id)
    }

    @Test
    fun refusedFileShowsItsErrorAndIsNotSent() = job {
        config.value = AttachmentConfig(true, 4)
        manager.upload(UploadAction("room1", listOf(pick("big.txt", "too long".toByteArray())), "me"))
        assertEquals(TransferError.FILE_TOO_LARGE, row { it.state == TransferState.FAILURE }.attachmentError)
        assertTrue(server.uploads.tryReceive().isFailure)
    }

    @Test
    fun typeIsCheckedBeforeSizeAndSizeBeforeEmptiness() = job {
        config.value = AttachmentConfig(true, 4, whiteList = ".pdf")
        val files = listOf(pick("big.txt", "too long".toByteArray()), pick("empty.pdf", ByteArray(0)))
        manager.upload(UploadAction("room1", files, "me"))
        assertEquals(TransferError.FILE_TYPE_UNSUPPORTED, row { it.fileInfo.fileName == "big.txt" && it.state == TransferState.FAILURE }.attachmentError)
        assertEquals(TransferError.FILE_EMPTY, row { it.fileInfo.fileName == "empty.pdf" && it.state == TransferState.FAILURE }.attachmentError)
    }

    @Test
    fun serverRefusalMapsItsErrorCode() = job {
        server.refusal = ErrorCode.FILE_TYPE_NOT_ALLOWED
        manager.upload(UploadAction("room1", listOf(pick("a.txt", "first".toByteArray())), "me"))
        assertEquals(TransferError.FILE_TYPE_UNSUPPORTED, row { it.state == TransferState.FAILURE }.attachmentError)
    }

    @Test
    fun fileGoesToTheServerAndTheAgentsFileComesBackThroughTheSignalingController() {
        // The agent and the signaling client made the way SignalingControllerTest makes them.
        val agent = Robolectric.setupService(AgentCommService::class.java)
        val signalingServer = SignalingServer(pingPeriodMillis = 0).apply { appDataDir = agentFiles.appDataDir; blockMillis = 300; attach(agent) }
        installAgent(context, agent)
        val receiver = SignalingMessageReceiverImpl()
        val controller = connectController(context, MutableStateFlow<ApplicationState>(ConnectionEnabled), receiver)
        val rows = CoroutineScope(Dispatchers.IO)
        try {
            awaitUntil("connected") { controller.connectionState().value is IConnectedTransport }
            runBlocking { withTimeout(20_000) { controller.transferFile(1, SupportType.TEXT) } }
            val supportAgent = RemoteAgent(signalingServer)
            val roomId = supportAgent.acceptSupport()
            val files = coordinator(controller, receiver, roomId, signalingServer.userId,
                controller.chatEvents().filterIsInstance<ChatMessageEvent>().map { it.body.chatMessage })
            val shown = AtomicReference(emptyList<MediaItem>())
            rows.launch { files.observeRoomAttachments(roomId).collect { list -> shown.set(list.filterIsInstance<MediaItem>()) } }

            // A link that drops during the upload (five blocks) ends it with "Connection lost"; the
            // user retries once the link is back, after the cut upload's time, and the file
            // reaches the room once.
            config.value = AttachmentConfig(true, 1L shl 20)
            val bytes = ByteArray(5 * 16 * 1024) { it.toByte() }
            files.upload(UploadAction(roomId, listOf(pick("notes.txt", bytes)), signalingServer.userId))
            awaitUntil("upload under way") { shown.get().any { it.progress > 0 } }
            signalingServer.dropChannel()
            awaitUntil("connection lost") { shown.get().any { it.state == TransferState.FAILURE && it.attachmentError == TransferError.CONNECTION_LOST } }
            signalingServer.restoreChannel()
            awaitUntil("reconnected") { signalingServer.session != null }
            // Longer than the cut upload would still have taken, had the server kept it going.
            val settled = System.currentTimeMillis() + 5 * signalingServer.blockMillis
            awaitUntil("the cut upload's time") { System.currentTimeMillis() > settled }
            files.emitAction(RetryAction(roomId, shown.get().single().id))
            awaitUntil("upload done") { shown.get().any { it.state == TransferState.SUCCESS } }
            val posted = supportAgent.received.filterIsInstance<ChatMessageEvent>().single().body.chatMessage
            assertEquals(runBlocking { sha256Hex(bytes.inputStream()) }, posted.fileHash)

            val report = "%PDF-1.4 agent report".toByteArray()
            val sent = supportAgent.sendFile("report.pdf", report)
            awaitUntil("file offered") { shown.get().any { it.id == sent.messageId } }
            files.emitAction(DownloadAction(roomId, sent.messageId))
            awaitUntil("download done") { shown.get().any { it.id == sent.messageId && it.state == TransferState.SUCCESS } }
            val uri = shown.get().single { it.id == sent.messageId }.uri!!
            assertArrayEquals(report, context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        } finally {
            rows.cancel()
            signalingServer.close()
        }
    }
}
