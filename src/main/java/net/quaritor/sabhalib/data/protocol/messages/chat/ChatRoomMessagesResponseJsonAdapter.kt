/*
 * Converts ChatRoomMessagesResponse to and from a flat JSON object with keys id, body, status, typ
 * and knd. fromJson collects each key into a nullable local in whatever order the keys arrive and
 * skips unknown keys. It then builds the response and throws if any of the five is missing; a JSON
 * null for any of them throws as soon as it is read. toJson always writes all five keys in the
 * fixed order above. The body goes to the Moshi adapter for ChatRoomMessagesResponseBody, so a
 * body without chatMessages still decodes.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Moshi [JsonAdapter] for [ChatRoomMessagesResponse].
 */
class ChatRoomMessagesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomMessagesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "status", "typ", "knd")

    /**
     * Used for both id and status, since both are plain Ints; the "id" argument only names the
     * field in lookup errors.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val chatRoomMessagesResponseBodyAdapter: JsonAdapter<ChatRoomMessagesResponseBody> =
        moshi.adapter(ChatRoomMessagesResponseBody::class.java, emptySet(), "body")

    private val messageTypeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * Capacity 46 is the exact text length: 21 characters for the prefix, 24 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(46) { append("GeneratedJsonAdapter(").append("ChatRoomMessagesResponse").append(')') }

    override fun fromJson(reader: JsonReader): ChatRoomMessagesResponse {
        var id: Int? = null
        var body: ChatRoomMessagesResponseBody? = null
        var status: Int? = null
        // These locals are named type and kind, but they hold the JSON keys typ and knd.
        var type: MessageType? = null
        var kind: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = chatRoomMessagesResponseBodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                3 -> type = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                4 -> kind = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each elvis throws a JsonDataException naming the absent key, and the checks run in
        // argument order, so {"id":1} fails on body before status is checked.
        return ChatRoomMessagesResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatRoomMessagesResponse?) {
        // This is reached only when the adapter is used without nullSafe(); Moshi's nullSafe()
        // wrapper writes JSON null instead of calling here.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        chatRoomMessagesResponseBodyAdapter.toJson(writer, value.body)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
