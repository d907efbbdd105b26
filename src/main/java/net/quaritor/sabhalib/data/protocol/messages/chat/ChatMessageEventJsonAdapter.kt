/*
 * Maps ChatMessageEvent to and from a JSON object carrying id, body, typ and knd. The
 * ChatMessageEventBody adapter from Moshi handles the nested body and in turn passes the chat
 * payload to the ChatMessageBody adapter, so one call here drives the whole nested read or write.
 * All four keys are required on input and are always written on output.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JsonAdapter for [ChatMessageEvent].
 */
class ChatMessageEventJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageEvent>() {
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<ChatMessageEventBody> = moshi.adapter(ChatMessageEventBody::class.java, emptySet(), "body")
    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * The when in fromJson relies on this order: id is 0, body 1, typ 2 and knd 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "body", "typ", "knd"
    )


    override fun fromJson(reader: JsonReader): ChatMessageEvent {
        var id: Int? = null
        var body: ChatMessageEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {

            // Keys may arrive in any order; each branch stores into its local, and a later
            // duplicate replaces it.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                // A body given as JSON null fails here with an unexpected-null error, not later as
                // a missing property.
                1 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
                2 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: an object holding only id, typ and knd passes the loop but throws here with a
        // missing-property error for body.
        return ChatMessageEvent(
            id = id ?: throw missingProperty("id", "id", reader),
            body = body ?: throw missingProperty("body", "body", reader),
            typ = typ ?: throw missingProperty("typ", "typ", reader),
            knd = knd ?: throw missingProperty("knd", "knd", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: ChatMessageEvent?) {
        // Refuses null; use nullSafe() for nullable output.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) {
            beginObject()
            name("id")
            intAdapter.toJson(writer, value.id)
            name("body")
            bodyAdapter.toJson(writer, value.body)
            name("typ")
            typAdapter.toJson(writer, value.typ)
            name("knd")
            kindAdapter.toJson(writer, value.knd)
            endObject()
        }
    }

    /**
     * Capacity 38 = 21 + 16 + 1 characters of the label.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ChatMessageEvent").append(')')
    }
}
