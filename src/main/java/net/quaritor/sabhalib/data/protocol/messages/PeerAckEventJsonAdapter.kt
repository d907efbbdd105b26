/*
 * Converts a PeerAckEvent to and from a JSON object with the keys id, body, typ and knd. Each key
 * has its own delegate adapter, taken from the Moshi instance once at construction. fromJson
 * gathers the four values into nullable locals while it scans the object. It builds the event only
 * after the object closes, so the input's key order does not matter. toJson always writes the keys
 * in the fixed order id, body, typ, knd.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class PeerAckEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PeerAckEvent>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so "typ" maps
     * to branch 2; reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * The body is read and written by whatever adapter Moshi resolves for PeerAckEventBody, so
     * that adapter alone decides how missing or unknown keys inside body are handled.
     */
    private val bodyAdapter: JsonAdapter<PeerAckEventBody> = moshi.adapter(PeerAckEventBody::class.java,
        emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
        emptySet(), "knd")

    override fun toString(): String = "GeneratedJsonAdapter(PeerAckEvent)"

    override fun fromJson(reader: JsonReader): PeerAckEvent {
        var id: Int? = null
        var body: PeerAckEventBody? = null
        var type: MessageType? = null
        var kind: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, it is read twice and the later value wins; for example,
            // {"id":1,"id":2,...} yields id 2.
            when (reader.selectName(options)) {
                // A JSON null for any of the four keys fails at once with unexpectedNull rather
                // than counting as an absent key.
                0 ->
                    id = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                1 ->
                    body = bodyAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("body", "body", reader)
                2 ->
                    type = typeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("typ", "typ", reader)
                3 ->
                    kind = kindAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared throws missingProperty here, so an object carrying only id,
        // typ and knd is rejected for lacking body.
        return PeerAckEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PeerAckEvent?) {
        // A null value is refused; a caller that must write JSON null wraps this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
