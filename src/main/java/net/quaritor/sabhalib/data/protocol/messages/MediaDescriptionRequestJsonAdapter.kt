/*
 * Converts MediaDescriptionRequest to and from a JSON object with the keys id, body, typ, knd, src
 * and dst. Each value goes through an adapter looked up once from the supplied Moshi. The nested
 * body uses the MediaDescriptionRequestBody adapter, and one endpoint adapter serves both src and
 * dst. Reading fills local variables in any key order and skips unknown keys. It then requires id,
 * body, typ and knd, and lets src and dst stay null whether they were absent or given as JSON
 * null.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class MediaDescriptionRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaDescriptionRequest>() {
    /**
     * Positions 0 to 5 here are the when branches in fromJson, so reordering this list without
     * changing them sends values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "body",
            "typ",
            "knd",
            "src",
            "dst",
        )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<MediaDescriptionRequestBody> =
        moshi.adapter(
            MediaDescriptionRequestBody::class.java,
            emptySet(),
            "body",
        )
    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")
    /**
     * Fetched once with "src" as its label but reused for "dst", since both have the same type.
     */
    private val routeEndpointAdapter: JsonAdapter<RouteEndpoint> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    /**
     * Keys are written in the order id, body, typ, knd, src, dst, with typ under "typ" and
     * knd under "knd".
     */
    override fun toJson(
        writer: JsonWriter,
        value: MediaDescriptionRequest?,
    ) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        typAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value.knd)
        writer.name("src")
        // The property is named source but is written under "src"; fromJson reads it back from
        // that key and passes it as source.
        routeEndpointAdapter.toJson(writer, value.source)
        writer.name("dst")
        routeEndpointAdapter.toJson(writer, value.dst)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaDescriptionRequest? {
        reader.beginObject()
        var id: Int? = null
        var body: MediaDescriptionRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var src: RouteEndpoint? = null
        var dst: RouteEndpoint? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required value given as JSON null throws here, naming the key; an absent key
                // is only caught at construction below.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = typAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = kndAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("knd", "knd", reader)
                // There is no null check, so a JSON null or an absent key leaves src null, which
                // the constructor accepts.
                4 -> src = routeEndpointAdapter.fromJson(reader)
                5 -> dst = routeEndpointAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required properties are checked in the order id, body, typ, knd, so the first
        // missing one in that order is the one reported.
        return MediaDescriptionRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
            source = src,
            dst = dst,
        )
    }

    /**
     * 45 is the exact length: 21 characters for the prefix, 23 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(capacity = 45) {
        append("GeneratedJsonAdapter(").append("MediaDescriptionRequest").append(')')
    }
}
