/*
 * Converts CallParticipantStateChangeEvent to and from a JSON object keyed id, body, typ and knd.
 * The body is handed to the Moshi adapter for CallParticipantStateChangeEventBody. All four keys
 * are required: fromJson accepts them in any order, skips unknown keys and throws after the object
 * closes if one is absent. toJson writes them in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class CallParticipantStateChangeEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallParticipantStateChangeEvent>() {
    /**
     * Positions here are the selectName results matched in fromJson, from 0 for id to 3 for knd.
     * No src is listed, so a src key in the input is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<CallParticipantStateChangeEventBody> =
        moshi.adapter(CallParticipantStateChangeEventBody::class.java, emptySet(), "body")

    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("CallParticipantStateChangeEvent")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CallParticipantStateChangeEvent {
        var id: Int? = null
        var body: CallParticipantStateChangeEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit null for any key throws unexpectedNull at once, while an absent key is
            // caught only after endObject.
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)

                2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)

                3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with id, body and typ but no knd is read to the end, then throws
        // missingProperty for knd here.
        return CallParticipantStateChangeEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null, so callers that may
     * hold null need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CallParticipantStateChangeEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        typAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
