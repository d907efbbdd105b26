/*
 * Stores a TransferError as its enum ordinal; a null or unmatched ordinal reads back as null.
 */
package app.chat

import androidx.room.TypeConverter

internal class AttachmentErrorConverter {
    @TypeConverter
    fun fromOrdinal(value: Int?): TransferError? =
        TransferError.entries.firstOrNull { it.ordinal == value }

    @TypeConverter
    fun toOrdinal(value: TransferError): Int? = value.ordinal
}
