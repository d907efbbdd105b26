package app.chat

import androidx.room.TypeConverter

internal class AttachmentStateConverter {
    /**
     * Null decodes to null; the constant's name is stored, as the attachmentState TEXT column
     * holds it.
     */
    @TypeConverter
    fun fromName(value: String?): TransferState? = value?.let { TransferState.valueOf(it) }

    @TypeConverter
    fun toName(value: TransferState?): String? = value?.name
}
