/*
 * Converts RoomRemovedEvent to and from a JSON object holding "id", "body", "typ" and "knd", with
 * the body handled by the RoomRemovedEventBody adapter that Moshi supplies. Parsing loops over the
 * keys in whatever order they arrive and stores each in a nullable local. It builds the event only
 * after the object closes, so either a null value or a missing key raises an error. Writing emits
 * the four keys in a fixed order.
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

class RoomRemovedEventJsonAdapter(moshi: Moshi) : JsonAdapter<RoomRemovedEvent>() {
    /**
     * selectName returns the position of a key in this list, and those positions must match the
     * numbered branches in fromJson.
     */
    private val namedNames = JsonReader.Options.of("id", "body", "typ", "knd")
    private val intAdapter = moshi.adapter<Int>(Integer.TYPE, emptySet(), "id")
    /**
     * This adapter is obtained from Moshi by the body type, so the nested "body" object is parsed
     * by whatever adapter Moshi resolves for RoomRemovedEventBody.
     */
    private val eventBodyAdapter = moshi.adapter<RoomRemovedEventBody>(
            RoomRemovedEventBody::class.java,
            emptySet(),
            "body"
    )

    private val messageTypeAdapter = moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "typ")
    private val messageKindAdapter = moshi.adapter<MessageKind>(MessageKind::class.java, emptySet(), "knd")


    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomRemovedEvent)"
    }

    override fun fromJson(reader: JsonReader): RoomRemovedEvent {
        var id: Int? = null
        var body: RoomRemovedEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(namedNames)) {
                // For example, a key "id" with the value 7 stores 7, and a second "id" key later
                // in the same object would overwrite it.
                0 -> id = intAdapter.fromJson(reader)?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = eventBodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = messageTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = messageKindAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Skipping both the name and the value of an unknown key keeps the reader
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: throw here covers a key that never appeared, because a key that appeared with
        // null already failed inside the loop.
        return RoomRemovedEvent(
                id ?: throw Util.missingProperty("id", "id", reader),
                body ?: throw Util.missingProperty("body", "body", reader),
                typ ?: throw Util.missingProperty("typ", "typ", reader),
                knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RoomRemovedEvent?) {
        // This adapter throws rather than writing JSON null, so nullable values must go through
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        eventBodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        // typ is written under "typ" and knd under "knd". RoomRemovedEvent derives these
        // from typ and knd, so the output parses back through fromJson unchanged.
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        // This closes the object opened by beginObject, after each name above has been given
        // exactly one value.
        writer.endObject()
    }
}
