/*
 * Reads and writes CallCancelEvent as a JSON object with the keys id, body, typ, knd, src and dst,
 * passing each value to an adapter obtained from the Moshi instance. The id, body, typ and knd
 * keys are required and non-null, while src and dst may be absent or null. The JSON key src fills
 * the source property. One route endpoint adapter serves both src and dst.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CallCancelEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallCancelEvent>() {
    /**
     * Positions here are the case numbers in fromJson, so reordering the names requires
     * renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "body", "typ", "knd", "src", "dst")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<CallCancelEventBody> =
        moshi.adapter(CallCancelEventBody::class.java, emptySet(), "body")

    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * Used for both src and dst, so both endpoints are read and written the same way.
     */
    private val routeEndpointAdapter: JsonAdapter<RouteEndpoint> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun fromJson(reader: JsonReader): CallCancelEvent {
        var id: Int? = null
        var body: CallCancelEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var src: RouteEndpoint? = null
        var dst: RouteEndpoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped along with their values, and a key seen twice keeps
            // its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                }

                2 -> {
                    typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                }

                3 -> {
                    knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                }

                4 -> {
                    // There is no null check for src and dst, so a JSON null or an absent key both
                    // leave the property null.
                    src = routeEndpointAdapter.fromJson(reader)
                }

                5 -> {
                    dst = routeEndpointAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required keys are verified only here, after the object closes, so an object missing body
        // fails now even if every other key was valid.
        return CallCancelEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
            source = src,
            dst = dst
        )
    }

    override fun toJson(writer: JsonWriter, event: CallCancelEvent?) {
        if (event == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, event.id)
        writer.name("body")
        bodyAdapter.toJson(writer, event.body)
        writer.name("typ")
        typAdapter.toJson(writer, event.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, event.knd)
        writer.name("src")
        // The src and dst names are written even when their values are null; how a null is emitted
        // is left to the endpoint adapter and the writer.
        routeEndpointAdapter.toJson(writer, event.source)
        writer.name("dst")
        routeEndpointAdapter.toJson(writer, event.dst)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(37)
        .append("GeneratedJsonAdapter(")
        .append("CallCancelEvent")
        .append(')')
        .toString()
}
