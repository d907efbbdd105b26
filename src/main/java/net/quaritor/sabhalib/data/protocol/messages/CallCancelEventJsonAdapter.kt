package net.quaritor.sabhalib.data.protocol.messages

import messaging.MessageKind
import messaging.MessageType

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
     * The when branches in fromJson follow this order, from 0 for id through 5 for dst. Keep the
     * two in step.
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
     * This one adapter serves both src and dst, so the "src" name given here also applies when dst
     * values are read.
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
        reader.J()
        while (reader.M()) {
            when (reader.Z(options)) {
                -1 -> {
                    reader.b0()
                    reader.c0()
                }

                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.w("id", "id", reader)
                }

                1 -> {
                    body = bodyAdapter.fromJson(reader) ?: throw Util.w("body", "body", reader)
                }

                2 -> {
                    typ = typAdapter.fromJson(reader) ?: throw Util.w("typ", "typ", reader)
                }

                3 -> {
                    knd = kndAdapter.fromJson(reader) ?: throw Util.w("knd", "knd", reader)
                }

                // Unlike the four required fields, src and dst accept JSON null and may be absent,
                // leaving null.
                4 -> {
                    src = routeEndpointAdapter.fromJson(reader)
                }

                5 -> {
                    dst = routeEndpointAdapter.fromJson(reader)
                }
            }
        }
        reader.L()
        // id, body, typ and knd must all have appeared. Any still null here throws via Util.o
        // rather than yielding an event.
        return CallCancelEvent(
            id = id ?: throw Util.o("id", "id", reader),
            body = body ?: throw Util.o("body", "body", reader),
            typ = typ ?: throw Util.o("typ", "typ", reader),
            knd = knd ?: throw Util.o("knd", "knd", reader),
            src = src,
            dst = dst
        )
    }

    /**
     * A null event is refused. The src and dst keys are always written, even when their values are
     * null.
     */
    override fun toJson(writer: JsonWriter, event: CallCancelEvent?) {
        if (event == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.J()
        writer.N("id")
        intAdapter.toJson(writer, event.id)
        writer.N("body")
        bodyAdapter.toJson(writer, event.body)
        writer.N("typ")
        typAdapter.toJson(writer, event.typ)
        writer.N("knd")
        kndAdapter.toJson(writer, event.knd)
        writer.N("src")
        routeEndpointAdapter.toJson(writer, event.src)
        writer.N("dst")
        routeEndpointAdapter.toJson(writer, event.dst)
        writer.M()
    }

    /**
     * 37 is 21 for "GeneratedJsonAdapter(", plus 15 for "CallCancelEvent", plus 1 for ')'.
     */
    override fun toString(): String = StringBuilder(37)
        .append("GeneratedJsonAdapter(")
        .append("CallCancelEvent")
        .append(')')
        .toString()
}
