package app.chat

import androidx.room.TypeConverter

internal class MessageTypeConverter {
    /**
     * The constant's name is stored, as the contentType TEXT column holds it.
     */
    @TypeConverter
    fun fromName(value: String): MessageType = MessageType.valueOf(value)

    @TypeConverter
    fun toName(value: MessageType): String = value.name
}
