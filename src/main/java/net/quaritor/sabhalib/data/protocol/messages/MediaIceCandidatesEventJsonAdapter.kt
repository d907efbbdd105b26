/*
 * Decodes and encodes MediaIceCandidatesEvent messages with Moshi. fromJson collects six fields
 * into nullable locals and throws on an explicit null for id, body, typ or knd. After the loop it
 * throws for any of those four that never appeared, while src and dst stay optional. The body goes
 * through the Moshi-supplied MediaIceCandidatesEventBody adapter, so that adapter's default list
 * applies inside it. toJson writes fields in the options order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class MediaIceCandidatesEventJsonAdapter(moshi: Moshi) : JsonAdapter<MediaIceCandidatesEvent>() {
    /**
     * The when branches in fromJson match on these positions, so changing this order requires
     * renumbering them.
     */
    private val options = JsonReader.Options.of("id", "body", "typ", "knd", "src", "dst")
    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<MediaIceCandidatesEventBody> =
        moshi.adapter(MediaIceCandidatesEventBody::class.java, emptySet(), "body")
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")
    /**
     * One nullable adapter decodes and encodes both src and dst; the src label is only the name it
     * was requested under.
     */
    private val endpointAdapter: JsonAdapter<RouteEndpoint?> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun fromJson(reader: JsonReader): MediaIceCandidatesEvent {
        reader.beginObject()
        var id: Int? = null
        var body: MediaIceCandidatesEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var source: RouteEndpoint? = null
        var destination: RouteEndpoint? = null

        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values, so extra fields are
            // tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // The nested adapter handles the body's own rules, such as a missing callId, and
                // its error surfaces from here.
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                // The wire name typ fills typ and knd fills knd.
                2 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                // An explicit null or an absent key both leave source or destination null.
                4 -> source = endpointAdapter.fromJson(reader)
                5 -> destination = endpointAdapter.fromJson(reader)
                else -> {}
            }
        }

        reader.endObject()
        // Required fields are checked only once all keys are read; for example, an event lacking
        // knd throws naming knd even if every other field is valid.
        return MediaIceCandidatesEvent(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd ?: throw Util.missingProperty("knd", "knd", reader),
            source,
            destination,
        )
    }

    @Suppress("ParameterName")
    override fun toJson(writer: JsonWriter, event: MediaIceCandidatesEvent?) {
        // Null input is refused rather than written as a JSON null.
        if (event == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, event.id)
        writer.name("body")
        bodyAdapter.toJson(writer, event.body)
        writer.name("typ")
        typeAdapter.toJson(writer, event.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, event.knd)
        writer.name("src")
        endpointAdapter.toJson(writer, event.source)
        writer.name("dst")
        endpointAdapter.toJson(writer, event.destination)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaIceCandidatesEvent)"
}
