/*
 * Converts ChatMessageAckEvent to and from a JSON object with the keys id, body, typ and knd,
 * written in that order. Each field passes through a delegate adapter that Moshi resolves once
 * when this adapter is built. The body delegate handles a ChatMessageAckEventBody value, which
 * ChatMessageAckEventBodyJsonAdapter encodes under a single chatMessage key. Parsing accepts the
 * keys in any order and checks for missing ones only after the object closes.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatMessageAckEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMessageAckEvent>() {
    /**
     * The indices follow this list, from id at 0 to knd at 3. There is no status key here, unlike
     * the join-room response, so a status sent by the peer falls into the -1 branch and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "body",
        "typ",
        "knd"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<ChatMessageAckEventBody> = moshi.adapter(
        ChatMessageAckEventBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java, emptySet(), "knd")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ChatMessageAckEvent?) {
        if (value == null) {
            // This adapter never emits a JSON null itself; writing a null event needs the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ChatMessageAckEvent {
        var id: Int? = null
        var body: ChatMessageAckEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any field throws at once instead of leaving the local unset.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                        reader)
                }
                2 -> {
                    typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ",
                        reader)
                }
                3 -> {
                    knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd",
                        reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are detected here in constructor order, so input that lacks both id and knd
        // reports id.
        return ChatMessageAckEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${
            "ChatMessageAckEvent"
    })"
}
