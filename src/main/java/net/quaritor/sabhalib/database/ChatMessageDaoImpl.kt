/*
 * Stores, finds and watches ChatMessageEntity rows in the ChatMessageEntity table for the
 * ChatDataSource interface, working on SQLiteConnection statements supplied by the RoomDatabase.
 * Writes go either through three reusable adapters (insert, delete and update of a whole entity)
 * or through hand-prepared UPDATE statements that touch a few columns. Reads bind their
 * parameters, find each column by name and decode every row into a ChatMessageEntity with the same
 * steps each time: null checks, the two shared converters and the enum helpers at the end. Suspend
 * methods run through performSuspending, findMessage blocks its caller, and the observe methods
 * return Flows that rerun their query whenever the ChatMessageEntity table changes.
 */
package net.quaritor.sabhalib.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.chat.AttachmentErrorConverter
import app.chat.ChatDataSource
import app.chat.ChatMessageEntity
import app.chat.MessageType
import app.chat.StatusMapConverter
import app.chat.TransferError
import app.chat.TransferState
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Keeps one RoomDatabase and passes it to every performSuspending, performBlocking and createFlow
 * call below. The converters and adapters are built once per instance and shared by all methods.
 */
class ChatMessageDaoImpl(private val chatMessageDatabase: RoomDatabase): ChatDataSource {
    /**
     * On writes, serializeStatuses turns entity.statuses into text. On reads, parseStatuses turns
     * that text back, and it is handed null when the column is NULL. Insert, update and every read
     * path use this one instance, so the stored format stays the same.
     */
    private val __chatMessageEntityConverters = StatusMapConverter()

    /**
     * toOrdinal turns a TransferError into a number for the attachmentError column, and
     * fromOrdinal turns it back. Read paths pass a nullable Int straight to fromOrdinal, so the
     * converter receives null when the column is NULL.
     */
    private val __attachmentErrorConverter = AttachmentErrorConverter()
    // Insert

    private val __insertAdapterOfChatMessageEntity = object : EntityInsertAdapter<ChatMessageEntity>() {

        // INSERT OR IGNORE makes SQLite skip, without an error, any row that would break a
        // uniqueness or other conflict-resolvable constraint, so an existing row with the same key
        // keeps its old values. The sixteen placeholders follow the column list in order, and bind
        // below must fill them in that same order.
        override fun createQuery(): String =

            "INSERT OR IGNORE INTO `ChatMessageEntity` (`clientId`,`messageId`,`content`,`src`,`roomId`,`timestamp`,`statuses`,`contentType`,`fileName`,`checksum`,`srcUri`,`attachmentState`,`fileSize`,`sessionId`,`progress`,`attachmentError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Fills placeholders 1 to 16 in column-list order. Non-null fields are bound directly.
        // Each nullable field is read into a local once and bound as SQL NULL when absent.
        override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {

            // clientId is bound without a null check. It is the value the delete and update
            // adapters later match on, so a row inserted here is removed or rewritten through this
            // same value.
            statement.bindText(1, entity.clientId)

            val _tmpMessageId = entity.messageId

            // A null messageId is stored as SQL NULL. fetchRoom compares with messageId = ?, and
            // NULL never equals a bound value, so such a row can't be found that way.
            if (_tmpMessageId == null) statement.bindNull(2) else statement.bindText(2, _tmpMessageId)

            statement.bindText(3, entity.content)

            statement.bindText(4, entity.src)

            statement.bindText(5, entity.roomId)

            // Stored as a 64-bit integer. observeMessageCount sorts each room's rows by this
            // value.
            statement.bindLong(6, entity.timestamp)

            // The converter's output is checked on its own line, so a null result from
            // serializeStatuses lands as SQL NULL rather than as text.
            val _tmp = __chatMessageEntityConverters.serializeStatuses(entity.statuses)

            if (_tmp == null) statement.bindNull(7) else statement.bindText(7, _tmp)

            // contentType is required and is stored as the enum name. For example,
            // MessageType.ATTACHMENT_UPLOAD becomes "ATTACHMENT_UPLOAD", the exact text that
            // createTransfer and observeTransfersByType later compare against.
            statement.bindText(8, __MessageType_enumToString(entity.contentType))

            val _tmpFileName = entity.fileName

            // A missing file name is stored as NULL, which createTransfer's fileName = ? filter
            // never matches.
            if (_tmpFileName == null) statement.bindNull(9) else statement.bindText(9, _tmpFileName)

            val _tmpChecksum = entity.checksum

            // A NULL checksum likewise never satisfies createTransfer's checksum = ? condition.
            if (_tmpChecksum == null) statement.bindNull(10) else statement.bindText(10, _tmpChecksum)

            val _tmpSrcUri = entity.srcUri

            if (_tmpSrcUri == null) statement.bindNull(11) else statement.bindText(11, _tmpSrcUri)

            val _tmpAttachmentState = entity.attachmentState

            // The state is stored as its name, so TransferState.QUEUED is written as "QUEUED". A
            // null state stays NULL, and any query filtering on attachmentState = ? skips the row.
            if (_tmpAttachmentState == null) statement.bindNull(12) else statement.bindText(12, __TransferState_enumToString(_tmpAttachmentState))

            val _tmpFileSize = entity.fileSize

            // The size is bound as an integer. observeTransfersByType orders candidates by this
            // column.
            if (_tmpFileSize == null) statement.bindNull(13) else statement.bindLong(13, _tmpFileSize)

            val _tmpSessionId = entity.sessionId

            if (_tmpSessionId == null) statement.bindNull(14) else statement.bindText(14, _tmpSessionId)

            val _tmpProgress = entity.progress

            // The Int progress is widened to Long for binding, so 42 is stored as 42. Read paths
            // narrow it back with toInt.
            if (_tmpProgress == null) statement.bindNull(15) else statement.bindLong(15, _tmpProgress.toLong())

            val _tmpAttachmentError = entity.attachmentError
            // The converter runs only for a non-null error. A null attachmentError skips toOrdinal
            // completely and falls through to the NULL branch below.
            val _tmp_1 = if (_tmpAttachmentError == null) null else __attachmentErrorConverter.toOrdinal(_tmpAttachmentError)

            // The converted number is widened to Long before binding. For example, a result of 3
            // is stored as the integer 3.
            if (_tmp_1 == null) statement.bindNull(16) else statement.bindLong(16, _tmp_1.toLong())
        }
    }


    // Delete

    private val __deleteAdapterOfChatMessageEntity = object : EntityDeleteOrUpdateAdapter<ChatMessageEntity>() {

        // Rows are matched on clientId alone, so every other field of the entity passed in is
        // ignored when deleting.
        override fun createQuery(): String = "DELETE FROM `ChatMessageEntity` WHERE `clientId` = ?"

        // Only one placeholder exists, so only clientId is read from the entity.
        override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {

            // If no row has this clientId, the DELETE changes nothing and raises no error.
            statement.bindText(1, entity.clientId)
        }
    }


    // Update

    private val __updateAdapterOfChatMessageEntity = object : EntityDeleteOrUpdateAdapter<ChatMessageEntity>() {

        // UPDATE OR ABORT makes a constraint violation stop this statement, undo its partial
        // changes and throw to the caller. The SET list rewrites all sixteen columns, and the
        // extra seventeenth placeholder is the WHERE clientId match.
        override fun createQuery(): String =

            "UPDATE OR ABORT `ChatMessageEntity` SET `clientId` = ?,`messageId` = ?,`content` = ?,`src` = ?,`roomId` = ?,`timestamp` = ?,`statuses` = ?,`contentType` = ?,`fileName` = ?,`checksum` = ?,`srcUri` = ?,`attachmentState` = ?,`fileSize` = ?,`sessionId` = ?,`progress` = ?,`attachmentError` = ? WHERE `clientId` = ?"

        // Slots 1 to 16 are bound exactly as in the insert adapter. If a column is added, both
        // bind methods and both SQL strings must change together, or values shift into the wrong
        // columns.
        override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {

            // Slot 1 writes clientId back. Slot 17 matches on the same value, so the key of the
            // row never changes through this adapter.
            statement.bindText(1, entity.clientId)

            val _tmpMessageId = entity.messageId

            // A null messageId here clears a stored messageId to NULL, because every column is
            // overwritten, not just the non-null ones.
            if (_tmpMessageId == null) statement.bindNull(2) else statement.bindText(2, _tmpMessageId)

            statement.bindText(3, entity.content)

            statement.bindText(4, entity.src)

            statement.bindText(5, entity.roomId)

            statement.bindLong(6, entity.timestamp)

            // Uses the same statuses converter as insert, so rows written by either path decode
            // the same way in the read methods.
            val _tmp = __chatMessageEntityConverters.serializeStatuses(entity.statuses)

            if (_tmp == null) statement.bindNull(7) else statement.bindText(7, _tmp)

            // Must use the same enum-to-text helper as insert, or filters on contentType would
            // stop matching updated rows.
            statement.bindText(8, __MessageType_enumToString(entity.contentType))

            val _tmpFileName = entity.fileName

            if (_tmpFileName == null) statement.bindNull(9) else statement.bindText(9, _tmpFileName)

            val _tmpChecksum = entity.checksum

            if (_tmpChecksum == null) statement.bindNull(10) else statement.bindText(10, _tmpChecksum)

            val _tmpSrcUri = entity.srcUri

            if (_tmpSrcUri == null) statement.bindNull(11) else statement.bindText(11, _tmpSrcUri)

            val _tmpAttachmentState = entity.attachmentState

            // A null attachmentState here wipes a stored state. Partial state changes go through
            // updateTransferState instead.
            if (_tmpAttachmentState == null) statement.bindNull(12) else statement.bindText(12, __TransferState_enumToString(_tmpAttachmentState))

            val _tmpFileSize = entity.fileSize

            if (_tmpFileSize == null) statement.bindNull(13) else statement.bindLong(13, _tmpFileSize)

            val _tmpSessionId = entity.sessionId

            if (_tmpSessionId == null) statement.bindNull(14) else statement.bindText(14, _tmpSessionId)

            val _tmpProgress = entity.progress

            // Progress is widened from Int to Long, as in insert.
            if (_tmpProgress == null) statement.bindNull(15) else statement.bindLong(15, _tmpProgress.toLong())

            val _tmpAttachmentError = entity.attachmentError

            // As in insert, a null error bypasses the converter and is stored as NULL.
            val _tmp_1 = if (_tmpAttachmentError == null) null else __attachmentErrorConverter.toOrdinal(_tmpAttachmentError)

            if (_tmp_1 == null) statement.bindNull(16) else statement.bindLong(16, _tmp_1.toLong())

            // The WHERE value. An entity whose clientId is not stored updates zero rows without
            // throwing, and saveMessage then returns 0.
            statement.bindText(17, entity.clientId)
        }
    }


    /**
     * Deletes the row whose clientId equals entity.clientId through the delete adapter, in a write
     * transaction. The function returns Unit, so the deleted-row count from handle is dropped, and
     * a clientId that is not stored passes silently.
     */
    override suspend fun sendMessage(entity: ChatMessageEntity) {

        // The flags are read-only false and in-transaction true, so the delete runs inside a write
        // transaction on a writer connection.
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            this@ChatMessageDaoImpl.__deleteAdapterOfChatMessageEntity.handle(connection, entity)
        }
    }


// Select

    override suspend fun loadConfig(): List<ChatMessageEntity> {

        // No WHERE and no ORDER BY, so every row in the table is returned in whatever order SQLite
        // scans them.
        val _sql = "SELECT * FROM ChatMessageEntity"


        // Read-only with no transaction. The use block closes the prepared statement even when
        // decoding a row throws.
        val _result = performSuspending(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                // Columns are found by name, not by position, so the order of SELECT * columns
                // does not matter. Any column missing from the table throws before a single row is
                // read.
                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Starts empty, so an empty table yields an empty list, never null.
                val _result = mutableListOf<ChatMessageEntity>()

                // Each step moves to the next result row. The loop ends on the first false, after
                // the last row.
                while (true) {

                    val hasRow = statement.step()

                    // step returns false once the rows run out, and this exit is the only way the
                    // loop ends.
                    if (!hasRow) break

                    val _item: ChatMessageEntity


                    val _tmpClientId: String

                    // Read without a null check because the entity field is non-null. The same
                    // holds for content, src and roomId below.
                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    // Read as a 64-bit integer with no narrowing, so the timestamp written by bind
                    // comes back exactly.
                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // The converter gets the raw text, or null for a NULL column. Whatever it
                    // builds for null is what the entity receives.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    // The stored name is mapped back to MessageType. Unrecognised text throws
                    // IllegalArgumentException, which aborts the whole load, and no partial list
                    // is returned.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // The ?.let keeps a NULL attachmentState as null. Only real text reaches the
                    // converter, which would otherwise throw on unknown values.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    // Integers are read as Long and narrowed with toInt, which keeps the low 32
                    // bits. Every value the bind code writes starts as an Int, so those come back
                    // unchanged.
                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    // fromOrdinal receives the nullable Int directly, so a NULL column reaches the
                    // converter as null rather than being filtered out here.
                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Builds the entity with named arguments, so the order of constructor
                    // parameters does not matter. Every column read above is passed on.
                    _item = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                    // Rows are appended in step order, so the list keeps the order SQLite
                    // returned.
                    _result.add(element = _item)
                }

                // The list is the value of the use block, which performSuspending passes out as
                // the method's result.
                _result
            }
        }

        return _result
    }



    /**
     * Resets a row's transfer bookkeeping in one statement. It clears sessionId and progress,
     * stores the error (or NULL) and sets the new state for the row with clientId. Nothing is
     * returned, so a missing row goes unnoticed.
     */
    override suspend fun clearTransferSession(
        clientId: String,
        state: TransferState,
        error: TransferError?
    ) {
        // Placeholder order is error first, state second and clientId third, and the bind calls
        // below use indexes 1, 2 and 3 to match.
        val sql = "UPDATE ChatMessageEntity SET sessionId = NULL, progress = NULL, attachmentError = ?, attachmentState = ? WHERE clientId = ?"
        // A write transaction, so the four column changes land together or not at all.
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)

            // The finally closes the statement whether binding or stepping succeeds or throws.
            try {
                val _argIndex = 1
                // A null error skips the converter. For example, clearTransferSession(id,
                // TransferState.IDLE, null) leaves attachmentError NULL, attachmentState "IDLE",
                // and sessionId and progress NULL.
                val _tmp = if (error == null) null else __attachmentErrorConverter.toOrdinal(error)
                if (_tmp == null) _stmt.bindNull(_argIndex) else _stmt.bindLong(_argIndex, _tmp.toLong())

                // state is non-null in this signature, so attachmentState always ends up as text
                // here, never NULL.
                _stmt.bindText(2, __TransferState_enumToString(state))

                // clientId fills the third placeholder, the WHERE match.
                _stmt.bindText(3, clientId)

                // Executes the UPDATE. It yields no result rows, so step's return value is not
                // used.
                _stmt.step()
            }
            finally {
                _stmt.close()
            }
        }
    }





    /**
     * Changes only attachmentState for the row with clientId and returns how many rows the UPDATE
     * touched. A null state clears the column to NULL.
     */
    override suspend fun updateTransferState(
        clientId: String,
        state: TransferState?
    ): Int {
        // The other fifteen columns are left as they are.
        val sql = "UPDATE ChatMessageEntity SET attachmentState = ? WHERE clientId = ?"
        // A write transaction, as for every method that changes rows.
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)

            try {
                val _argIndex = 1
                // A null state binds NULL. Otherwise the enum name is bound, so SUCCESS is stored
                // as "SUCCESS".
                if (state == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, __TransferState_enumToString(state))

                _stmt.bindText(2, clientId)
                // Runs the UPDATE. The change count must be read after this step and before any
                // other statement runs on the connection.
                _stmt.step()
                // Reads SQLite's changes() for the last statement on this connection. For example,
                // it gives 0 when no row has the clientId. SQLite counts matched rows even when
                // the value written is the same as before.
                return@performSuspending getTotalChangedRows(connection)
            }
            finally {
                // Closed after the change count is read, in the finally so that an exception does
                // not leave the statement open.
                _stmt.close()
            }
        }
    }

    /**
     * Writes path into the sessionId column of the row with clientId, and a null path clears it.
     * findMessage, observeMessages and getMessagesPage all look rows up by sessionId, so they
     * match the value written here.
     */
    override suspend fun updateAttachmentPath(
        clientId: String,
        path: String?
    ): Int {
        // Only the sessionId column changes. progress and attachmentState keep their values.
        val sql = "UPDATE ChatMessageEntity SET sessionId = ? WHERE clientId = ?"
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)

            try {
                val _argIndex = 1
                // A null path is stored as SQL NULL, which no sessionId = ? lookup will then
                // match.
                if (path == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, path)

                // The second placeholder selects the row by clientId.
                _stmt.bindText(2, clientId)
                _stmt.step()
                // Returns the changed-row count from SQLite's changes(), so 0 means no row had the
                // clientId.
                return@performSuspending getTotalChangedRows(connection)
            }
            finally {
                // Closed in finally, as in the other hand-written updates.
                _stmt.close()
            }
        }
    }

    /**
     * Looks a row up by messageId and returns the first match or null. Rows whose messageId is
     * NULL are never found, because NULL never equals the bound value.
     */
    override suspend fun fetchRoom(messageId: String): ChatMessageEntity? {

        // With LIMIT 1 and no ORDER BY, if several rows share a messageId, SQLite alone decides
        // which one is returned.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE messageId = ? LIMIT 1"


        // Read-only and outside a transaction.
        val _result = performSuspending(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // Bind indexes start at 1, unlike the 0-based column indexes used when reading.
                statement.bindText(index = _argIndex, value = messageId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Declared without a value. Each branch of the if below assigns it exactly once,
                // which Kotlin checks at compile time.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Same statuses decoding as loadConfig, so the two methods return equal
                    // entities for the same row.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    // Unknown contentType text throws here, so a single bad row makes the lookup
                    // fail instead of returning null.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // A NULL state column stays null without calling the converter.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    // A NULL error column is passed to fromOrdinal as null.
                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Builds the single entity from the one row stepped to above.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // No matching row gives null, not an exception.
                    _result = null
                }

                _result
            }
        }

        // Returns whatever the use block produced, either the entity or null.
        return _result
    }



    /**
     * Rewrites every column of the row whose clientId matches the entity, inside a write
     * transaction. It returns the count from the update adapter's handle, for example 0 when no
     * such row exists.
     */
    override suspend fun saveMessage(entity: ChatMessageEntity): Int {

        // The lambda's value is the adapter's affected-row count, and performSuspending passes it
        // out as the return value.
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            this@ChatMessageDaoImpl.__updateAdapterOfChatMessageEntity.handle(connection, entity)
        }
    }



    /**
     * Sets progress on every row whose sessionId matches and returns how many changed. For
     * example, with two rows sharing "s1", the call ("s1", 75) sets both to 75 and returns 2.
     */
    override suspend fun getMessagesPage(
        sessionId: String,
        progress: Int
    ): Int {
        // progress is the first placeholder and sessionId the second. The bind indexes below
        // follow that order.
        val sql = "UPDATE ChatMessageEntity SET progress =? WHERE sessionId = ?"
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)

            try {
                val _argIndex = 1
                // The Int is widened to Long, so 75 is stored as the integer 75.
                _stmt.bindLong(_argIndex, progress.toLong())

                // sessionId is non-null here, so rows with a NULL sessionId are never changed.
                _stmt.bindText(2, sessionId)
                _stmt.step()
                // Returns SQLite's changes() count for this UPDATE.
                return@performSuspending getTotalChangedRows(connection)
            }
            finally {
                // Closed in finally, after the count has been read.
                _stmt.close()
            }
        }
    }

    /**
     * Inserts the entity through the INSERT OR IGNORE adapter inside a write transaction. Nothing
     * is returned, so the caller cannot tell a new row from one skipped because of a conflict.
     */
    override suspend fun updateMessage(entity: ChatMessageEntity) {

        // Write mode with a transaction. insert on the adapter yields no row id or count.
        return performSuspending(chatMessageDatabase, false, true) { connection: SQLiteConnection ->

            this@ChatMessageDaoImpl.__insertAdapterOfChatMessageEntity.insert(connection, entity)
        }
    }

    /**
     * Only reads. It returns the row whose clientId matches, or null, and changes nothing in the
     * table.
     */
    override suspend fun cancelTransfer(clientId: String): ChatMessageEntity? {

        // With LIMIT 1, at most one row is decoded even if several share the clientId.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE clientId = ? LIMIT 1"


        // The read-only flag is true, so no write transaction is opened.
        val _result = performSuspending(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // The clientId is the only parameter.
                statement.bindText(index = _argIndex, value = clientId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Stays null unless step finds a row.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded the same way as in the other row readers.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    // A contentType that is not one of the four names throws
                    // IllegalArgumentException.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // A NULL attachmentState becomes null without calling the converter.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // The row found is turned into the returned entity.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // A missing clientId yields null.
                    _result = null
                }

                _result
            }
        }

        // Either the entity or null.
        return _result
    }

    /**
     * Not a suspend function. performBlocking runs the query and waits on the calling thread, and
     * returns the first row with the given sessionId, or null.
     */
    override fun findMessage(sessionId: String): ChatMessageEntity? {

        // The same query as observeMessages, but evaluated once instead of as a Flow.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE sessionId = ? LIMIT 1"


        // Read-only and outside a transaction, like the suspend readers.
        val _result = performBlocking(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // A non-null sessionId is bound, so rows whose sessionId was cleared to NULL by
                // clearTransferSession or updateAttachmentPath never match.
                statement.bindText(index = _argIndex, value = sessionId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Assigned in exactly one of the two branches below.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded through the shared converter.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // A NULL state column gives a null attachmentState.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Builds the entity for the first matching row.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // No row with this sessionId gives null.
                    _result = null
                }

                _result
            }
        }

        // Returned straight to the blocking caller.
        return _result
    }

    /**
     * Only reads. It finds a row whose attachmentState, checksum, fileName and contentType all
     * equal the arguments and returns it or null, and inserts nothing.
     */
    override suspend fun createTransfer(
        checksum: String,
        name: String,
        state: TransferState,
        type: MessageType
    ): ChatMessageEntity? {
        // The placeholders are state, checksum, name and type, in that order. All four bound
        // values are non-null, so a row with NULL in any of these columns can't match. There is no
        // ORDER BY, so the match returned among several is SQLite's choice.
        val sql = "SELECT * FROM ChatMessageEntity WHERE attachmentState = ? AND checksum = ? AND fileName =? AND contentType =? LIMIT 1"
        // The try block's last expression, _result, becomes the lambda's value and so the method's
        // return value.
        return performSuspending(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)
            // An explicit try/finally closes the statement, where the other readers use a use
            // block.
            try {
                // A var, reassigned for each placeholder so that slots 1 to 4 follow the order of
                // the SQL conditions.
                var _argIndex = 1
                // The state is compared by name. For example, TransferState.SUCCESS is bound as
                // "SUCCESS".
                _stmt.bindText(_argIndex, __TransferState_enumToString(state))

                _argIndex = 2
                // The checksum is compared exactly as text.
                _stmt.bindText(_argIndex, checksum)

                _argIndex = 3
                // The name argument is compared against the fileName column.
                _stmt.bindText(_argIndex, name)

                _argIndex = 4
                // The type is bound by name, with the same helper that insert and update use.
                _stmt.bindText(_argIndex, __MessageType_enumToString(type))

                // Columns are found by name on _stmt before the first step.
                val _columnIndexOfClientId = getColumnIndexOrThrow(_stmt, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(_stmt, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(_stmt, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(_stmt, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(_stmt, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(_stmt, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(_stmt, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(_stmt, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(_stmt, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(_stmt, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(_stmt, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(_stmt, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(_stmt, "attachmentError")

                // Set in exactly one branch of the if below.
                val _result: ChatMessageEntity?

                if (_stmt.step()) {

                    val _tmpClientId: String

                    _tmpClientId = _stmt.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (_stmt.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = _stmt.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = _stmt.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = _stmt.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = _stmt.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = _stmt.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (_stmt.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = _stmt.getText(index = _columnIndexOfStatuses)

                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = _stmt.getText(index = _columnIndexOfContentType)

                    // An unknown stored contentType throws inside the try, and the finally still
                    // closes the statement.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (_stmt.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = _stmt.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (_stmt.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = _stmt.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (_stmt.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = _stmt.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (_stmt.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = _stmt.getText(index = _columnIndexOfAttachmentState)

                    // A NULL state column gives a null state without calling the converter.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (_stmt.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = _stmt.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (_stmt.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = _stmt.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (_stmt.isNull(index = _columnIndexOfProgress)) null else _stmt.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (_stmt.isNull(index = _columnIndexOfAttachmentError)) null else _stmt.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // The first matching row becomes the result.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // No matching row gives null.
                    _result = null
                }

                // The value of the try. The finally runs afterwards without changing it.
                _result
            }
            finally {

                // Runs whether decoding succeeds or throws.
                _stmt.close()
            }
        }

    }

    /**
     * Returns a Flow of the first row with this sessionId, or null. The query runs again after
     * every change to the ChatMessageEntity table, so the Flow emits null once that row is deleted
     * or its sessionId changes.
     */
    override fun observeMessages(sessionId: String): Flow<ChatMessageEntity?> {

        // Matches findMessage's query, so both return the same row for the same data.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE sessionId = ? LIMIT 1"

        // createFlow gets no transaction and the single table name to watch. The block runs when
        // the flow is collected and again each time that table is invalidated.
        return createFlow(chatMessageDatabase, false, arrayOf("ChatMessageEntity")) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // The sessionId is bound again on each run, because the statement is prepared
                // fresh inside the block.
                statement.bindText(index = _argIndex, value = sessionId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Holds one emission, the row or null.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // The statuses converter runs on every rerun of the query.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    // An unknown contentType throws inside the flow, which ends collection with
                    // that exception.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // The ?.let skips the converter when the state column is NULL.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError =__attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Each rerun builds a new entity object, even when the row is unchanged.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // No match makes the Flow emit null rather than skip the emission.
                    _result = null
                }

                // The value emitted for this run.
                _result
            }
        }
    }

    /**
     * Returns a Flow of the full list of rows in a room, oldest timestamp first. Any change to the
     * table reruns the query, including changes to other rooms, so the same list may be emitted
     * again.
     */
    override fun observeMessageCount(roomId: String): Flow<List<ChatMessageEntity>> {

        // Rows with equal timestamps have no defined order between them, because only timestamp is
        // sorted.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE roomId = ? ORDER BY timestamp ASC"

        // Watches the whole ChatMessageEntity table, not just this room's rows.
        return createFlow(chatMessageDatabase, false, arrayOf("ChatMessageEntity")) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // The roomId is compared exactly as text.
                statement.bindText(index = _argIndex, value = roomId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // A room with no rows emits an empty list.
                val _result = mutableListOf<ChatMessageEntity>()

                // Steps through every row in timestamp order.
                while (true) {

                    val hasRow = statement.step()

                    // Leaves the loop after the last row.
                    if (!hasRow) break

                    val _item: ChatMessageEntity


                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded per row through the shared converter.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    // One unknown contentType in the room fails the whole emission.
                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // NULL state columns stay null.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Builds each row's entity in query order.
                    _item = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                    // Appending keeps the ascending timestamp order of the query.
                    _result.add(element = _item)
                }

                // The list emitted for this run.
                _result
            }
        }
    }

    /**
     * Returns a Flow of one row in the room that has the given content type and state, picking the
     * smallest fileSize, or null when none match. It reruns whenever the table changes.
     */
    override fun observeTransfersByType(
        roomId: String,
        state: TransferState,
        contentType: MessageType
    ): Flow<ChatMessageEntity?> {

        // SQLite sorts NULL before any number in ascending order. For example, with sizes NULL, 10
        // and 500 the NULL-size row is emitted, and without it the row with size 10.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE contentType = ? AND roomId = ? AND attachmentState = ? ORDER by fileSize LIMIT 1"

        // Watches the ChatMessageEntity table, with no transaction.
        return createFlow(chatMessageDatabase, false, arrayOf("ChatMessageEntity")) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // Slot 1 is contentType, bound as the MessageType name.
                statement.bindText(index = _argIndex, value = __MessageType_enumToString(contentType))

                // A second index variable carries slots 2 and 3, following the order of the SQL
                // conditions.
                var _argIndex_1 = 2

                statement.bindText(index = _argIndex_1, value = roomId)

                // Moves on to the attachmentState slot.
                _argIndex_1 = 3

                // The state is compared by its name, for example "PENDING".
                statement.bindText(index = _argIndex_1, value = __TransferState_enumToString(state))

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Holds the single row or null for this emission.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded through the shared converter.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // The query already requires a non-null state, but the null-safe conversion is
                    // kept.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // The row with the smallest size becomes the emitted entity.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // No qualifying transfer gives null.
                    _result = null
                }

                // The value emitted for this run.
                _result
            }
        }
    }

    /**
     * Returns a Flow of the row with this clientId, or null, and emits again after every change to
     * the table.
     */
    override fun observeRoom(clientId: String): Flow<ChatMessageEntity?> {

        // There is no LIMIT, but only the first step is read below, so at most one row is decoded.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE clientId = ?"

        // Watches the ChatMessageEntity table, with no transaction.
        return createFlow(chatMessageDatabase, false, arrayOf("ChatMessageEntity")) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // clientId is the only parameter.
                statement.bindText(index = _argIndex, value = clientId)

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Set once from the first step.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded through the shared converter.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // A NULL state column stays null.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Any rows after the first are never stepped to.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // A missing row gives null.
                    _result = null
                }

                // The value emitted for this run.
                _result
            }
        }
    }

    /**
     * Returns a Flow of the row only while both its clientId and its attachmentState match. For
     * example, when watching (id, PENDING), the Flow emits null once the row moves to SUCCESS.
     */
    override fun observeTransfers(clientId: String, state: TransferState):
            Flow<ChatMessageEntity?> {

        // There is no LIMIT, and only the first row is read.
        val _sql = "SELECT * FROM ChatMessageEntity WHERE clientId = ? AND attachmentState = ?"

        // Reruns on every ChatMessageEntity change, so state changes made through
        // updateTransferState or clearTransferSession show up here.
        return createFlow(chatMessageDatabase, false, arrayOf("ChatMessageEntity")) { connection: SQLiteConnection ->

            connection.prepare(_sql).use { statement ->

                val _argIndex = 1

                // Slot 1 is clientId.
                statement.bindText(index = _argIndex, value = clientId)

                // The second index variable holds slot 2.
                var _argIndex_1 = 2

                // The state is bound as its name.
                statement.bindText(index = _argIndex_1, value = __TransferState_enumToString(state))

                val _columnIndexOfClientId = getColumnIndexOrThrow(statement, "clientId")

                val _columnIndexOfMessageId = getColumnIndexOrThrow(statement, "messageId")

                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")

                val _columnIndexOfSrc = getColumnIndexOrThrow(statement, "src")

                val _columnIndexOfRoomId = getColumnIndexOrThrow(statement, "roomId")

                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "timestamp")

                val _columnIndexOfStatuses = getColumnIndexOrThrow(statement, "statuses")

                val _columnIndexOfContentType = getColumnIndexOrThrow(statement, "contentType")

                val _columnIndexOfFileName = getColumnIndexOrThrow(statement, "fileName")

                val _columnIndexOfChecksum = getColumnIndexOrThrow(statement, "checksum")

                val _columnIndexOfSrcUri = getColumnIndexOrThrow(statement, "srcUri")

                val _columnIndexOfAttachmentState = getColumnIndexOrThrow(statement, "attachmentState")

                val _columnIndexOfFileSize = getColumnIndexOrThrow(statement, "fileSize")

                val _columnIndexOfSessionId = getColumnIndexOrThrow(statement, "sessionId")

                val _columnIndexOfProgress = getColumnIndexOrThrow(statement, "progress")

                val _columnIndexOfAttachmentError = getColumnIndexOrThrow(statement, "attachmentError")

                // Set from the first step only.
                val _result: ChatMessageEntity?

                if (statement.step()) {

                    val _tmpClientId: String

                    _tmpClientId = statement.getText(index = _columnIndexOfClientId)


                    val _tmpMessageId: String?

                    if (statement.isNull(index = _columnIndexOfMessageId)) _tmpMessageId = null else _tmpMessageId = statement.getText(index = _columnIndexOfMessageId)


                    val _tmpContent: String

                    _tmpContent = statement.getText(index = _columnIndexOfContent)


                    val _tmpSrc: String

                    _tmpSrc = statement.getText(index = _columnIndexOfSrc)


                    val _tmpRoomId: String

                    _tmpRoomId = statement.getText(index = _columnIndexOfRoomId)


                    val _tmpTimestamp: Long

                    _tmpTimestamp = statement.getLong(index = _columnIndexOfTimestamp)


                    val _tmp: String?

                    if (statement.isNull(index = _columnIndexOfStatuses)) _tmp = null else _tmp = statement.getText(index = _columnIndexOfStatuses)

                    // Statuses are decoded through the shared converter.
                    val _tmpStatuses = __chatMessageEntityConverters.parseStatuses(_tmp)


                    val _tmpContentType: MessageType

                    val _tmp_1: String

                    _tmp_1 = statement.getText(index = _columnIndexOfContentType)

                    _tmpContentType = __MessageType_stringToEnum(_tmp_1)


                    val _tmpFileName: String?

                    if (statement.isNull(index = _columnIndexOfFileName)) _tmpFileName = null else _tmpFileName = statement.getText(index = _columnIndexOfFileName)


                    val _tmpChecksum: String?

                    if (statement.isNull(index = _columnIndexOfChecksum)) _tmpChecksum = null else _tmpChecksum = statement.getText(index = _columnIndexOfChecksum)


                    val _tmpSrcUri: String?

                    if (statement.isNull(index = _columnIndexOfSrcUri)) _tmpSrcUri = null else _tmpSrcUri = statement.getText(index = _columnIndexOfSrcUri)


                    val _tmpAttachmentState: TransferState?

                    val _tmp_2: String?

                    if (statement.isNull(index = _columnIndexOfAttachmentState)) _tmp_2 = null else _tmp_2 = statement.getText(index = _columnIndexOfAttachmentState)

                    // Non-null in practice, because the WHERE requires a matching state.
                    _tmpAttachmentState = _tmp_2?.let { __TransferState_stringToEnum(it) }


                    val _tmpFileSize: Long?

                    if (statement.isNull(index = _columnIndexOfFileSize)) _tmpFileSize = null else _tmpFileSize = statement.getLong(index = _columnIndexOfFileSize)


                    val _tmpSessionId: String?

                    if (statement.isNull(index = _columnIndexOfSessionId)) _tmpSessionId = null else _tmpSessionId = statement.getText(index = _columnIndexOfSessionId)


                    val _tmpProgress: Int?

                    _tmpProgress = if (statement.isNull(index = _columnIndexOfProgress)) null else statement.getLong(index = _columnIndexOfProgress).toInt()


                    val _tmpAttachmentError: TransferError?

                    val _tmp_3: Int?

                    _tmp_3 = if (statement.isNull(index = _columnIndexOfAttachmentError)) null else statement.getLong(index = _columnIndexOfAttachmentError).toInt()

                    _tmpAttachmentError = __attachmentErrorConverter.fromOrdinal(_tmp_3)

                    // Builds the matching row.
                    _result = ChatMessageEntity(clientId = _tmpClientId, messageId = _tmpMessageId, content = _tmpContent, src = _tmpSrc, roomId = _tmpRoomId, timestamp = _tmpTimestamp, statuses = _tmpStatuses, contentType = _tmpContentType, fileName = _tmpFileName, checksum = _tmpChecksum, srcUri = _tmpSrcUri, attachmentState = _tmpAttachmentState, fileSize = _tmpFileSize, sessionId = _tmpSessionId, progress = _tmpProgress, attachmentError = _tmpAttachmentError)

                } else {

                    // Null whenever either condition fails.
                    _result = null
                }

                // The value emitted for this run.
                _result
            }
        }
    }



    /**
     * Only reads. It selects the attachmentState of the row with clientId and returns it, and
     * deletes nothing. It returns null both when no row exists and when the row's state is NULL,
     * so callers can't tell the two cases apart.
     */
    override suspend fun deleteMessage(clientId: String): TransferState? {
        // Only one column is selected, so the read below uses column index 0 instead of a lookup
        // by name.
        val sql = "SELECT attachmentState FROM ChatMessageEntity WHERE clientId = ?"
        // Read-only and without a transaction.
        return performSuspending(chatMessageDatabase, true, false) { connection: SQLiteConnection ->

            val _stmt = connection.prepare(sql)

            // try/finally closes the statement on every path.
            try {

                val _argIndex = 1
                // Bind index 1, while result columns start at 0.
                _stmt.bindText(_argIndex, clientId)

                // An if-expression: true from step means a row exists, and false goes to the else
                // branch.
                val _result = if (_stmt.step()) {
                    val _tmpStates: TransferState?
                    val _tmp: String?
                    if (_stmt.isNull(0)) _tmp = null else _tmp = _stmt.getText(0)
                    // Text is mapped back to the enum, and an unknown name throws
                    // IllegalArgumentException.
                    _tmpStates = _tmp?.let { __TransferState_stringToEnum(it) }

                    // The value of the branch, possibly null.
                    _tmpStates
                }
                else {
                    // No row with this clientId.
                    null
                }

                // Returns from the lambda only, handing the state to performSuspending.
                return@performSuspending _result
            }
            finally {
                // Closes after the return value has been computed.
                _stmt.close()
            }
        }
    }

    /**
     * Writes the enum's own name as text. The when has no else, so adding a TransferState constant
     * will not compile until a branch is added here.
     */
    private fun __TransferState_enumToString(_value: TransferState): String = when (_value) {
        // For example, IDLE is stored as "IDLE". Changing any of these strings would leave
        // existing rows unreadable by __TransferState_stringToEnum.
        TransferState.IDLE -> "IDLE"
        TransferState.QUEUED -> "QUEUED"
        TransferState.PENDING -> "PENDING"
        TransferState.SUCCESS -> "SUCCESS"
        TransferState.FAILURE -> "FAILURE"
        TransferState.CANCELLING -> "CANCELLING"
    }

    /**
     * The exact reverse of __TransferState_enumToString, matched exactly and case-sensitively.
     * Text outside the six names throws IllegalArgumentException carrying the value, and that
     * failure goes to whichever read is decoding the row.
     */
    private fun __TransferState_stringToEnum(_value: String): TransferState = when (_value) {
        "CANCELLING" -> TransferState.CANCELLING
        "QUEUED" -> TransferState.QUEUED
        "SUCCESS" -> TransferState.SUCCESS
        "FAILURE" -> TransferState.FAILURE
        "IDLE" -> TransferState.IDLE
        "PENDING" -> TransferState.PENDING
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }

    /**
     * Stores the MessageType name as text. The else-less when forces a branch for each new
     * constant.
     */
    private fun __MessageType_enumToString(_value: MessageType): String = when (_value) {
        // For example, TEXT_INCOMING is stored as "TEXT_INCOMING".
        MessageType.TEXT_INCOMING -> "TEXT_INCOMING"
        MessageType.TEXT_OUTGOING -> "TEXT_OUTGOING"
        MessageType.ATTACHMENT_UPLOAD -> "ATTACHMENT_UPLOAD"
        MessageType.ATTACHMENT_DOWNLOAD -> "ATTACHMENT_DOWNLOAD"
    }

    /**
     * Reverses __MessageType_enumToString. Any other text, including different letter case,
     * throws.
     */
    private fun __MessageType_stringToEnum(_value: String): MessageType = when (_value) {
        "TEXT_OUTGOING" -> MessageType.TEXT_OUTGOING
        "TEXT_INCOMING" -> MessageType.TEXT_INCOMING
        "ATTACHMENT_UPLOAD" -> MessageType.ATTACHMENT_UPLOAD
        "ATTACHMENT_DOWNLOAD" -> MessageType.ATTACHMENT_DOWNLOAD
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }

    /**
     * Holds the static description of what this class needs from outside.
     */
    companion object {
        // This DAO needs no type converters supplied from outside.
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
