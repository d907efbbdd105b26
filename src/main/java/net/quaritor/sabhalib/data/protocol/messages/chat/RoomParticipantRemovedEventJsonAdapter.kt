/*
 * Reads and writes RoomParticipantRemovedEvent as a JSON object with the keys "id", "body", "typ"
 * and "knd". The body is handled by the RoomParticipantRemovedEventBody adapter looked up from
 * Moshi, so a nested body object goes through that adapter's own key checks. fromJson collects all
 * four values before constructing the event and fails on a null or missing one. toJson always
 * emits all four keys in a fixed order.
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

class RoomParticipantRemovedEventJsonAdapter(moshi: Moshi) : JsonAdapter<RoomParticipantRemovedEvent>() {
    /**
     * Positions 0 to 3 in this list are the branch numbers tested in fromJson, so the list order
     * and the branches must change together.
     */
    private val namedNames = JsonReader.Options.of("id", "body", "typ", "knd")
    /**
     * Integer.TYPE requests Moshi's adapter for the primitive int, so "id" must be a JSON number
     * that fits in an Int.
     */
    private val intAdapter = moshi.adapter<Int>(Integer.TYPE, emptySet(), "id")
    private val roomParticipantRemovedEventBodyAdapter = moshi.adapter<RoomParticipantRemovedEventBody>(
            RoomParticipantRemovedEventBody::class.java,
            emptySet(),
            "body"
    )

    /**
     * MessageType and MessageKind values are converted by whatever adapters Moshi resolves for
     * those types.
     */
    private val messageTypeAdapter = moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "typ")
    private val messageKindAdapter = moshi.adapter<MessageKind>(MessageKind::class.java, emptySet(), "knd")


    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomParticipantRemovedEvent)"
    }

    override fun fromJson(reader: JsonReader): RoomParticipantRemovedEvent {
        var id: Int? = null
        var body: RoomParticipantRemovedEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(namedNames)) {
                0 -> id = intAdapter.fromJson(reader)?: throw Util.unexpectedNull("id", "id", reader)
                // The nested body object is parsed completely here before the loop moves on to the
                // next key of the outer object.
                1 -> body = roomParticipantRemovedEventBodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = messageTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = messageKindAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields from the
                    // sender do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The event is built only after endObject, so a missing key is reported once the whole
        // object has been read. For example, an object with "id", "typ" and "knd" but no "body"
        // fails at the body check.
        return RoomParticipantRemovedEvent(
                id ?: throw Util.missingProperty("id", "id", reader),
                body ?: throw Util.missingProperty("body", "body", reader),
                typ ?: throw Util.missingProperty("typ", "typ", reader),
                knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RoomParticipantRemovedEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order id, body, typ, knd, while fromJson accepts them in any
        // order.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        roomParticipantRemovedEventBodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
