/*
 * Converts ChatHistoryResponseBody to and from a JSON object whose one key, roomHistory, holds an
 * array of ChatRoomBody objects. The whole array goes to a single list adapter, so each element is
 * parsed by the adapter Moshi supplies for ChatRoomBody.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import net.quaritor.sabhalib.chat.data.ChatRoomBody

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatHistoryResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatHistoryResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomHistory")
    /**
     * Types.newParameterizedType builds List<ChatRoomBody> so that Moshi returns an adapter aware
     * of the element type, not one for a raw List.
     */
    private val roomHistoryAdapter: JsonAdapter<List<ChatRoomBody>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ChatRoomBody::class.java),
            emptySet(), "roomHistory"
        )
    
    /**
     * 45 is 21 for the prefix, 23 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ChatHistoryResponseBody").append(')') 
    }
    
    override fun fromJson(reader: JsonReader): ChatHistoryResponseBody {
        var roomHistory: List<ChatRoomBody>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomHistory = roomHistoryAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "roomHistory", "roomHistory", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array gives an empty list and passes; only an absent key throws
        // missingProperty.
        return ChatHistoryResponseBody(
            roomHistory = roomHistory ?: throw missingProperty("roomHistory", "roomHistory",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, body: ChatHistoryResponseBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomHistory")
        roomHistoryAdapter.toJson(writer, body.roomHistory)
        writer.endObject()
    }
}
