/*
 * Converts a RoomUpdatedEvent to and from a JSON object with the keys id, typ and knd. It has the
 * same shape as the ping adapter but builds a different message type. The Moshi instance supplies
 * the delegates for the integer id and the typ and knd values. Parsing tolerates any key order and
 * extra keys, but it demands all three values, non-null. Writing emits the three keys in a fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class RoomUpdatedEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUpdatedEvent>() {
    /**
     * The order of these names fixes the branch numbers in fromJson: 0 for "id", 1 for "typ" and 2
     * for "knd".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
        emptySet(), "knd")

    override fun toString(): String = "GeneratedJsonAdapter(RoomUpdatedEvent)"

    override fun fromJson(reader: JsonReader): RoomUpdatedEvent {
        var id: Int? = null
        var type: MessageType? = null
        var kind: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch fails at once on a JSON null, so null is never stored in the locals;
                // a null left at the end therefore means the key was absent.
                0 ->
                    id = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                1 ->
                    type = typeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("typ", "typ", reader)
                2 ->
                    kind = kindAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After an unknown key, the whole value is skipped, however deeply it nests.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three values must be present here, or missingProperty reports the first absent key,
        // checking id, then typ, then knd.
        return RoomUpdatedEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomUpdatedEvent?) {
        // A null event cannot be written directly; use nullSafe() for that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
