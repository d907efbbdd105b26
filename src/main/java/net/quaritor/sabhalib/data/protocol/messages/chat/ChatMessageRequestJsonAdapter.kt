/*
 * Converts ChatMessageRequest to and from a JSON object with the keys id, body, typ and knd. The
 * body goes to the ChatMessageRequestBody adapter fetched from Moshi, which passes the payload on
 * in turn, so reading or writing one request walks the full nested structure. Input must supply
 * every key with a non-null value, and output writes them in the order id, body, typ, knd.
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
 * JsonAdapter for [ChatMessageRequest].
 */
class ChatMessageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageRequest>() {
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<ChatMessageRequestBody> = moshi.adapter(ChatMessageRequestBody::class.java, emptySet(), "body")
    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")
    /**
     * This order sets the result of selectName: 0 for id, 1 for body, 2 for typ and 3 for knd.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "body", "typ", "knd"
    )


    override fun fromJson(reader: JsonReader): ChatMessageRequest {
        var id: Int? = null
        var body: ChatMessageRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys fall to -1 and are skipped; known keys can appear in any order.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
                2 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // The name must be skipped first because selectName leaves an unmatched name
                    // unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A local is still null here only if its key never appeared, since the loop already
        // rejected null values; that case throws a missing-property error that names the key.
        return ChatMessageRequest(
            id = id ?: throw missingProperty("id", "id", reader),
            body = body ?: throw missingProperty("body", "body", reader),
            typ = typ ?: throw missingProperty("typ", "typ", reader),
            knd = knd ?: throw missingProperty("knd", "knd", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: ChatMessageRequest?) {
        // Null requests are rejected, so nullSafe() is needed to emit JSON null.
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
     * Capacity 40 is the label length: 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ChatMessageRequest").append(')')
    }
}
