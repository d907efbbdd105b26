/*
 * Converts CallLeaveEvent to and from a JSON object keyed id, body, typ, knd and src. Each field
 * has its own adapter, fetched from the Moshi instance once at construction. fromJson reads keys
 * in any order, skips unknown ones and checks required fields only after the object closes. toJson
 * writes all five keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

class CallLeaveEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallLeaveEvent>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the branch
     * numbers in fromJson: id is 0 and src is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd", "src")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<CallLeaveEventBody> = moshi.adapter(CallLeaveEventBody::class.java, emptySet(),
        "body")

    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * Typed as nullable because src is optional; it is the only field read with no null check.
     */
    private val nullableRouteEndpointAdapter: JsonAdapter<RouteEndpoint?> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("CallLeaveEvent")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CallLeaveEvent {
        var id: Int? = null
        var body: CallLeaveEventBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var src: RouteEndpoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read again, and the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)

                2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)

                3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)

                // An explicit null or an absent src key both leave src as null without error.
                4 -> src = nullableRouteEndpointAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object is consumed, and an absent
        // one throws missingProperty. An explicit JSON null has already thrown unexpectedNull
        // inside the loop.
        return CallLeaveEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
            src = src
        )
    }

    /**
     * Throws on a null value, so nullable data needs this adapter wrapped with nullSafe(). The src
     * name is written every time, and a null src is passed on to its adapter.
     */
    override fun toJson(writer: JsonWriter, value: CallLeaveEvent?) {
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
        writer.name("src")
        nullableRouteEndpointAdapter.toJson(writer, value.src)
        writer.endObject()
    }
}
