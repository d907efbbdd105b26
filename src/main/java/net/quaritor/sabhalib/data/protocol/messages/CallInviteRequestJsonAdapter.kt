/*
 * Converts CallInviteRequest messages to and from JSON objects with the keys id, body, typ, knd,
 * src and dst. Each value goes through an adapter obtained once from the Moshi instance at
 * construction. fromJson reads the object's names in any order and keeps the last value seen for
 * each key. It builds the request only after the closing brace, which is when absent required
 * fields are reported. toJson writes the same six keys in a fixed order, taking src and dst from
 * the source and destination properties.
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
 * JSON adapter for [CallInviteRequest].
 */
internal class CallInviteRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteRequest>() {
    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this exact order; inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "body", "typ", "knd", "src", "dst")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val callInviteRequestBodyAdapter: JsonAdapter<CallInviteRequestBody> =
        moshi.adapter(CallInviteRequestBody::class.java, emptySet(), "body")

    private val messageTypeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    // Shared by "src" and "dst".
    private val nullableRouteEndpointAdapter: JsonAdapter<RouteEndpoint?> =
        moshi.adapter(RouteEndpoint::class.java, emptySet(), "src")

    override fun fromJson(reader: JsonReader): CallInviteRequest {
        reader.beginObject()
        var id: Int? = null
        var body: CallInviteRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var src: RouteEndpoint? = null
        var dst: RouteEndpoint? = null
        while (reader.hasNext()) {
            // A key that appears twice simply overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names not in options are consumed together with their value, so extra fields
                    // are ignored rather than rejected.
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // an absent field fails after the loop with missingProperty; both throw an
                // exception built from the reader's path.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = callInviteRequestBodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                // src and dst accept null and may be absent; in either case the request gets null
                // for them.
                4 -> src = nullableRouteEndpointAdapter.fromJson(reader)
                5 -> dst = nullableRouteEndpointAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Arguments are passed by position, so their order must match the constructor; the four
        // required values are checked only here, after the whole object has been read.
        return CallInviteRequest(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd ?: throw Util.missingProperty("knd", "knd", reader),
            src,
            dst,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CallInviteRequest?) {
        if (value_ == null) {
            // Callers that may hold a null request must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("body")
        callInviteRequestBodyAdapter.toJson(writer, value_.body)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value_.knd)
        writer.name("src")
        // A null endpoint is handed to the nullable adapter; whether the src key then appears at
        // all depends on the writer's serializeNulls setting.
        nullableRouteEndpointAdapter.toJson(writer, value_.source)
        writer.name("dst")
        nullableRouteEndpointAdapter.toJson(writer, value_.destination)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the result: 21 characters of prefix, 17 of the type name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CallInviteRequest").append(')')
    }
}
