/*
 * Converts ChatRoomUsersEvent to and from a JSON object with keys id, body, typ and knd, and
 * passes body to the Moshi adapter for ChatRoomUsersBody. fromJson accepts the keys in any order,
 * skips unknown ones, and throws if any of the four is null or absent. toJson writes the four keys
 * in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.chat.ChatRoomUsersBody
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatRoomUsersEventJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomUsersEvent>() {
    /**
     * selectName maps these keys to 0 through 3 in this order, matching the when branches below;
     * reordering one without the other would store values in the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val chatRoomUsersBodyAdapter: JsonAdapter<ChatRoomUsersBody> =
        moshi.adapter(ChatRoomUsersBody::class.java, emptySet(), "body")

    private val messageTypeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * Capacity 40 is 21 characters for the prefix, 18 for ChatRoomUsersEvent and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(40) { append("GeneratedJsonAdapter(").append("ChatRoomUsersEvent").append(')') }

    override fun fromJson(reader: JsonReader): ChatRoomUsersEvent {
        var id: Int? = null
        var body: ChatRoomUsersBody? = null
        var type: MessageType? = null
        var kind: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = chatRoomUsersBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> type = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> kind = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // An unknown key needs both its name and its value consumed so that the next
                    // hasNext call sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing-key checks run in constructor argument order, so an object lacking both body
        // and knd reports body.
        return ChatRoomUsersEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatRoomUsersEvent?) {
        // Without nullSafe(), a null event fails here instead of producing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        chatRoomUsersBodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
