/*
 * Reads and writes a chat invite event body as a JSON object with one required string key, roomId,
 * using a String adapter from the supplied Moshi instance. Unknown keys are skipped on read.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatInviteEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatInviteEventBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")

    private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "roomId")

    /**
     * 41 is the exact length of the result: a 21-character prefix, the 19-character class name and
     * one parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChatInviteEventBody").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatInviteEventBody = reader.run {
        beginObject()
        var roomId: String? = null
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    // A JSON null for roomId throws here, and a repeated roomId keeps the last
                    // value read.
                    roomId = roomIdAdapter.fromJson(this) ?: throw unexpectedNull("roomId",
                        "roomId", this)
                }
                -1 -> {
                    // Unknown name, skip.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // The body is built after endObject, so an empty object such as {} is read completely and
        // then throws through missingProperty.
        ChatInviteEventBody(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", this)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatInviteEventBody?) {
        // A null body is refused here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("roomId")
            roomIdAdapter.toJson(this, value.roomId)
            endObject()
        }
    }
}
