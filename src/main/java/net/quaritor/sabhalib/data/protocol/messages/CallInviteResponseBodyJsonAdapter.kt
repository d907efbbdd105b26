/*
 * Converts CallInviteResponseBody to and from JSON with the keys callId, accepted and
 * rejectReason. fromJson requires callId and accepted, and it records in an int mask whether
 * rejectReason was present, so that the Kotlin default can be applied when it was not. When
 * rejectReason was present, the primary constructor is called directly. Otherwise the synthetic
 * defaults constructor is found by reflection on first use and cached in constructorRef. toJson
 * always writes all three keys.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.data.call.CallRejectedReason

/**
 * JSON adapter for [CallInviteResponseBody].
 *
 * @see CallInviteResponse
 */
internal class CallInviteResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteResponseBody>() {
    /**
     * Volatile so that a constructor found on one thread is visible to others; two threads may
     * both look it up, each storing an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<CallInviteResponseBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("callId", "accepted", "rejectReason")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "accepted")

    private val nullableCallRejectedReasonAdapter: JsonAdapter<CallRejectedReason?> =
        moshi.adapter(CallRejectedReason::class.java, emptySet(), "rejectReason")

    override fun fromJson(reader: JsonReader): CallInviteResponseBody {
        reader.beginObject()
        var callId: String? = null
        var accepted: Boolean? = null
        var rejectReason: CallRejectedReason? = null
        // Each set bit marks a parameter whose default value is used.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> callId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callId", "callId", reader)
                // An explicit null for accepted is rejected here, while an absent key is reported
                // only after the loop.
                1 -> accepted = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accepted", "accepted", reader)
                2 -> {
                    rejectReason = nullableCallRejectedReasonAdapter.fromJson(reader)
                    // -5 is -1 with the bit of value 4 cleared, which is the bit for the third
                    // parameter, so rejectReason counts as read rather than defaulted; this also
                    // happens for an explicit JSON null.
                    mask0 = -5
                }
            }
        }
        reader.endObject()

        // callId and accepted have no defaults and are checked below, so mask0 equal to -5 means
        // every parameter came from the JSON; an object holding only callId and accepted leaves
        // mask0 at -1 and takes the reflective path below.
        if (mask0 == -5) {
            // All parameters were read, so the primary constructor is enough.
            return CallInviteResponseBody(
                callId ?: throw Util.missingProperty("callId", "callId", reader),
                accepted ?: throw Util.missingProperty("accepted", "accepted", reader),
                rejectReason,
            )
        }

        // Use the synthetic constructor so that missing parameters get their default values.
        val localConstructor: Constructor<CallInviteResponseBody> = constructorRef
            ?: CallInviteResponseBody::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                CallRejectedReason::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // The arguments mirror the lookup above: the three fields, then the mask with the bit of
        // value 4 still set so rejectReason gets its declared default, then null for the marker
        // parameter; missing required fields throw before the reflective call.
        return localConstructor.newInstance(
            callId ?: throw Util.missingProperty("callId", "callId", reader),
            accepted ?: throw Util.missingProperty("accepted", "accepted", reader),
            rejectReason,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CallInviteResponseBody?) {
        if (value_ == null) {
            // Callers that may hold a null body must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        stringAdapter.toJson(writer, value_.callId)
        writer.name("accepted")
        booleanAdapter.toJson(writer, value_.accepted)
        writer.name("rejectReason")
        // rejectReason is written even when null; the writer's serializeNulls setting decides
        // whether the key appears.
        nullableCallRejectedReasonAdapter.toJson(writer, value_.rejectReason)
        writer.endObject()
    }

    /**
     * 44 is the exact result length: 21 prefix characters, 22 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CallInviteResponseBody").append(')')
    }
}
