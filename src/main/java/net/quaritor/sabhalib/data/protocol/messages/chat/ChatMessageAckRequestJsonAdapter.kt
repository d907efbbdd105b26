/*
 * Converts ChatMessageAckRequest to and from a JSON object with the keys id, body, typ and knd. It
 * has the same outer shape as the ack event, but the body is a ChatMessageAckPayload. Delegate
 * adapters are fetched from Moshi once in the constructor and reused on every call. toJson writes
 * the four keys in a fixed order, while fromJson accepts any order, ignores unknown keys and
 * builds the request only after the closing brace.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatMessageAckRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMessageAckRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "body",
        "typ",
        "knd"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * The payload delegate decides how the body object is laid out; this adapter only places it
     * under the body key.
     */
    private val bodyAdapter: JsonAdapter<ChatMessageAckPayload> =
        moshi.adapter(ChatMessageAckPayload::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
        emptySet(), "knd")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ChatMessageAckRequest?) {
        // Null input is refused here; wrap this adapter with nullSafe to write null.
        if (value == null) {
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

    override fun fromJson(reader: JsonReader): ChatMessageAckRequest {
        var id: Int? = null
        var body: ChatMessageAckPayload? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 when the key matches none
            // of them.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    // A body given as null, as in {"body":null}, throws here instead of being
                    // treated as absent.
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
        // If any of the four keys never appeared, the first missing one in the order id, body,
        // typ, knd is reported.
        return ChatMessageAckRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    /**
     * Returns a fixed label that names the target type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${
            "ChatMessageAckRequest"
    })"
}
