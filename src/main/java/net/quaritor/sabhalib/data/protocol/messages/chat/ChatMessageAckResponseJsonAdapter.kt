/*
 * Reads and writes ChatMessageAckResponse as a JSON object with the keys id, status, typ and knd.
 * The child adapters come from the Moshi instance once, at construction. fromJson matches each
 * incoming key against a fixed options table and builds the object only after the whole JSON
 * object has been read. toJson emits the four keys in a fixed order.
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
 * JsonAdapter for [ChatMessageAckResponse].
 */
class ChatMessageAckResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageAckResponse>() {
    /**
     * Serves both the id and the status keys, since both hold Int values.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * selectName returns indices in this order, 0 for id through 3 for knd, so this list must stay
     * in step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "status", "typ", "knd"
    )


    override fun fromJson(reader: JsonReader): ChatMessageAckResponse {
        var id: Int? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a JSON null for any known key
            // throws at once.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> status = intAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
                2 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // For an unmatched name, selectName returns -1 without consuming it, so both
                    // the name and its value are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys are caught only here, after endObject, and each one raises a
        // missing-property error that names the key.
        return ChatMessageAckResponse(
            id = id ?: throw missingProperty("id", "id", reader),
            status = status ?: throw missingProperty("status", "status", reader),
            typ = typ ?: throw missingProperty("typ", "typ", reader),
            knd = knd ?: throw missingProperty("knd", "knd", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: ChatMessageAckResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) {
            beginObject()
            name("id")
            intAdapter.toJson(writer, value.id)
            name("status")
            intAdapter.toJson(writer, value.status)
            name("typ")
            typAdapter.toJson(writer, value.typ)
            name("knd")
            kindAdapter.toJson(writer, value.knd)
            endObject()
        }
    }

    /**
     * Capacity 44 equals the label length: 21 for the prefix, 22 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChatMessageAckResponse").append(')')
    }
}
