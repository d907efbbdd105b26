package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import net.quaritor.sabhalib.data.protocol.MessageType

// A HELPER CLASS TO CONVERT TO AND FROM STRINGS AND ENUMS
// IN THIS CASE, ONLY FROM STRING TO ENUM AND FROM ENUM TO STRING IS NEEDED
internal class MessageTypeEnumAdapter {

    @FromJson
    @MessageTypeEnum
    fun fromJson(messageType: String): MessageType {
        // Input is uppercased before valueOf, so case is ignored; an unknown name throws
        // IllegalArgumentException.
        return MessageType.valueOf(messageType.uppercase())
    }

    @ToJson
    fun toJson(@MessageTypeEnum messageType: MessageType): String {
        return messageType.value
    }
}
