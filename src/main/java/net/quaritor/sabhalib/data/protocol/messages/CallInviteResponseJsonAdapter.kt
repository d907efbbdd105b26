/*
 * Converts CallInviteResponse messages to and from JSON objects with the keys id, body, status,
 * typ, knd, src and dst. fromJson collects values by name in any order and rejects an explicit
 * null for the five required keys. It builds the response only after the object is closed, which
 * is when absent required keys are reported. The body is delegated to the adapter Moshi supplies
 * for CallInviteResponseBody, so that type's own rules on callId, accepted and rejectReason apply
 * inside it. toJson writes all seven keys in the order of options.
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

/**
 * JSON adapter for [CallInviteResponse].
 */
internal class CallInviteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteResponse>() {
    /**
     * status sits at index 2, putting typ, knd, src and dst at indices 3 to 6; the when branches
     * in fromJson must follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "body", "status", "typ", "knd", "src", "dst")

    // Shared by "id" and "status".
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val callInviteResponseBodyAdapter: JsonAdapter<CallInviteResponseBody> =
        moshi.adapter(CallInviteResponseBody::class.java, emptySet(), "body")

    private val messageTypeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    // Shared by "src" and "dst".
    private val nullableRouteEndpointAdapter: JsonAdapter<RouteEndpoint?> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun fromJson(reader: JsonReader): CallInviteResponse {
        reader.beginObject()
        var id: Int? = null
        var status: Int? = null
        var body: CallInviteResponseBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var src: RouteEndpoint? = null
        var dst: RouteEndpoint? = null
        // A key that appears twice overwrites the earlier value; only the last one is kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names are consumed with their value so that reading can continue
                    // past them.
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = callInviteResponseBodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                // status reuses the id adapter; an explicit null throws here instead of leaving
                // the field unset.
                2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                3 -> typ = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                4 -> knd = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                // src and dst may be null or absent; both cases end up as null in the response.
                5 -> src = nullableRouteEndpointAdapter.fromJson(reader)
                6 -> dst = nullableRouteEndpointAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Arguments are positional: id, body, status, typ, knd, then both endpoints. A message
        // lacking only status still throws missingProperty for status, because presence is checked
        // only here.
        return CallInviteResponse(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            status ?: throw Util.missingProperty("status", "status", reader),
            typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd ?: throw Util.missingProperty("knd", "knd", reader),
            src,
            dst,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CallInviteResponse?) {
        if (value_ == null) {
            // Callers that may hold a null response must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("body")
        callInviteResponseBodyAdapter.toJson(writer, value_.body)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value_.knd)
        writer.name("src")
        // source is written under the key src, matching index 5 on read, so a response written
        // here reads back with the same endpoints.
        nullableRouteEndpointAdapter.toJson(writer, value_.source)
        writer.name("dst")
        nullableRouteEndpointAdapter.toJson(writer, value_.dst)
        writer.endObject()
    }

    /**
     * 40 is the exact result length: 21 prefix characters, 18 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CallInviteResponse").append(')')
    }
}
