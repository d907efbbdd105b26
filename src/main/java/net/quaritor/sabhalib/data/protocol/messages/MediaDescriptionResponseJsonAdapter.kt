/*
 * Decodes and encodes MediaDescriptionResponse messages with Moshi. fromJson collects seven fields
 * by name into nullable locals. It rejects explicit nulls for id, body, status, typ and knd,
 * rejects their absence after the loop, and leaves src and dst optional. No defaults are tracked,
 * so it calls the constructor directly without a mask or reflection. The body goes through the
 * Moshi-provided MediaDescriptionResponseBody adapter, and toJson writes fields in the same order
 * as the options list.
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

class MediaDescriptionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MediaDescriptionResponse>() {
    /**
     * The when branches in fromJson match on these positions, so the list order and the branch
     * indices must change together.
     */
    private val options = JsonReader.Options.of("id", "body", "status", "typ", "knd", "src", "dst")
    /**
     * This one Int adapter serves both id and status.
     */
    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<MediaDescriptionResponseBody> =
        moshi.adapter(MediaDescriptionResponseBody::class.java, emptySet(), "body")
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")
    /**
     * One nullable adapter serves both src and dst; it is requested with the label src but decodes
     * either key the same way.
     */
    private val endpointAdapter: JsonAdapter<RouteEndpoint?> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun fromJson(reader: JsonReader): MediaDescriptionResponse {
        reader.beginObject()
        var id: Int? = null
        var body: MediaDescriptionResponseBody? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var source: RouteEndpoint? = null
        var destination: RouteEndpoint? = null

        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                // status reuses idAdapter because it is also an Int.
                2 -> status = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                // The wire name typ fills typ and knd fills knd.
                3 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                4 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                // An explicit null or an absent key both leave source or destination null.
                5 -> source = endpointAdapter.fromJson(reader)
                6 -> destination = endpointAdapter.fromJson(reader)
                else -> {}
            }
        }

        reader.endObject()
        // Absence of each required field is caught only here, after all keys are read; for
        // example, a message with every field except status throws naming status.
        return MediaDescriptionResponse(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            status ?: throw Util.missingProperty("status", "status", reader),
            typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd ?: throw Util.missingProperty("knd", "knd", reader),
            source,
            destination,
        )
    }

    @Suppress("ParameterName")
    override fun toJson(writer: JsonWriter, response: MediaDescriptionResponse?) {
        // Null input is refused rather than written as a JSON null.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, response.id)
        writer.name("body")
        bodyAdapter.toJson(writer, response.body)
        writer.name("status")
        idAdapter.toJson(writer, response.status)
        writer.name("typ")
        typeAdapter.toJson(writer, response.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, response.knd)
        writer.name("src")
        endpointAdapter.toJson(writer, response.source)
        writer.name("dst")
        endpointAdapter.toJson(writer, response.dst)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaDescriptionResponse)"
}
