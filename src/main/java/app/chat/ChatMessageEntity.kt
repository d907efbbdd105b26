/*
 * Defines the Room table of chat messages, one row per clientId, with messageId allowed to be
 * null. Statuses, content type, attachment state and attachment error go through type converters,
 * and the Kotlin property timestamp maps to the time column.
 */
package app.chat

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody

/**
 * The defaultValue of NULL on attachmentState and attachmentError has to agree with the DEFAULT
 * NULL used when migrations add those columns, because Room compares declared defaults against the
 * migrated table.
 */
@Entity
data class ChatMessageEntity(
    @PrimaryKey
    @ColumnInfo("clientId")
    val clientId: String,
    @ColumnInfo("messageId")
    val messageId: String?,
    @ColumnInfo("content")
    val content: String,
    @ColumnInfo("src")
    val src: String,
    @ColumnInfo("roomId")
    val roomId: String,
    @ColumnInfo("time")
    val timestamp: Long,
    @ColumnInfo("statuses")
    @TypeConverters(StatusMapConverter::class)
    val statuses: Map<String, ChatMessageStatusBody>?,
    @TypeConverters(MessageTypeConverter::class)
    @ColumnInfo("contentType")
    val contentType: MessageType,
    @ColumnInfo("fileName")
    val fileName: String?,
    @ColumnInfo("checksum")
    val checksum: String?,
    @ColumnInfo("srcUri")
    val srcUri: String?,
    @ColumnInfo("attachmentState", defaultValue = "NULL")
    @TypeConverters(AttachmentStateConverter::class)
    val attachmentState: TransferState?,
    @ColumnInfo("fileSize")
    val fileSize: Long?,
    @ColumnInfo("sessionId")
    val sessionId: String?,
    @ColumnInfo("progress")
    val progress: Int?,
    @ColumnInfo("attachmentError", defaultValue = "NULL")
    @TypeConverters(AttachmentErrorConverter::class)
    val attachmentError: TransferError?
)
