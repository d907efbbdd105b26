/*
 * Converts ChatJoinRoomRequestBody to and from a JSON object whose single required key is roomId,
 * and ignores any other keys on read. An explicit null roomId and an absent roomId both fail, each
 * with its own error.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatJoinRoomRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatJoinRoomRequestBody>() {
    /**
     * selectName yields 0 for roomId and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")
    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ChatJoinRoomRequestBody {
        var roomId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The elvis turns an explicit JSON null into an unexpectedNull error; a
                    // repeated roomId keeps the last value read.
                    roomId = nonNullStringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("roomId", "roomId", reader)
                }
            }
        }
        reader.endObject()
        // An object without roomId, such as {}, fails here with missingProperty.
        return ChatJoinRoomRequestBody(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, chatJoinRoomRequestBody: ChatJoinRoomRequestBody?) {
        // A null body is refused here instead of being written as JSON null.
        if (chatJoinRoomRequestBody == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("roomId")
        nonNullStringAdapter.toJson(writer, chatJoinRoomRequestBody.roomId)
        writer.endObject()
    }


    override fun toString(): String {
        // 45 = 21 for "GeneratedJsonAdapter(" + 23 for the class name + 1 for the parenthesis.
        return StringBuilder(45)
            .append("GeneratedJsonAdapter(")
            .append("ChatJoinRoomRequestBody")
            .append(')')
            .toString()
    }
}
