/*
 * Converts CallUsersEventBody to and from a JSON object with the keys callId, connectedUsers and
 * callEstablishedTime. fromJson records each recognized value and clears the bit of each defaulted
 * property it sees. callId never clears its bit, so a mask of 0b001 means both defaulted
 * properties were present, and that case uses the primary constructor. Any other mask goes through
 * the reflective default-argument constructor cached in constructorRef. Both paths reject a
 * missing callId only after the object is closed.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class CallUsersEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersEventBody>() {

    private val options = JsonReader.Options.of("callId", "connectedUsers", "callEstablishedTime")
    private val nullableCallIdAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "callId"
        )
    private val nullableConnectedUsersAdapter =
        moshi.adapter<List<CallConnectedUser>>(
            Types.newParameterizedType(List::class.java, CallConnectedUser::class.java),
            emptySet(),
            "connectedUsers"
        )
    private val nullableCallEstablishedTime =
        moshi.adapter<Long?>(
            Long::class.javaObjectType,
            emptySet(),
            "callEstablishedTime"
        )

    @Volatile
    private var constructorRef: Constructor<CallUsersEventBody>? = null

    override fun fromJson(reader: JsonReader): CallUsersEventBody {
        var callId: String? = null
        // Stays null when the key is absent; the reflective constructor then substitutes the
        // empty-list default because bit 1 is still set.
        var connectedUsers: List<CallConnectedUser>? = null
        var callEstablishedTime: Long? = null

        reader.beginObject()
        // Bits still set mark properties that were absent; callId has no default and keeps its bit
        var mask = 0b111
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // A JSON null for callId throws here, while a missing key is only detected
                    // after endObject.
                    callId = nullableCallIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callId",
                        "callId",
                        reader
                    )
                }
                1 -> {
                    // An explicit null is rejected rather than turned into the empty default.
                    connectedUsers = nullableConnectedUsersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("connectedUsers", "connectedUsers", reader)
                    mask = mask and 0b010.inv()
                }
                2 -> {
                    // A JSON null is accepted and kept as given.
                    callEstablishedTime = nullableCallEstablishedTime.fromJson(reader)
                    mask = mask and 0b100.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"callId":"a","connectedUsers":[],"callEstablishedTime":5} leaves only bit 0,
        // giving 0b001 and this direct path; without callEstablishedTime the mask is 0b101 and the
        // reflective path runs.
        return if (mask == 0b001) {
            if (callId == null) throw Util.missingProperty("callId", "callId", reader)
            // The cast holds because bit 1 is clear only after a non-null list was stored.
            CallUsersEventBody(callId, connectedUsers as List<CallConnectedUser>, callEstablishedTime)
        } else {
            // The parameter list mirrors the default-argument constructor: the three properties,
            // the int mask and a marker that is passed as null.
            val localConstructor =
                constructorRef
                    ?: CallUsersEventBody::class.java.getDeclaredConstructor(
                        String::class.java,
                        List::class.java,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // Checked before newInstance so that a missing callId reports a missing-property error
            // naming the key instead of being passed as null.
            if (callId == null) throw Util.missingProperty("callId", "callId", reader)
            // callId has no default, so its still-set bit 0 selects nothing; bits 1 and 2 choose
            // the defaults for connectedUsers and callEstablishedTime.
            localConstructor.newInstance(callId, connectedUsers, callEstablishedTime, mask, null)
        }
    }

    /**
     * A null body throws; otherwise all three keys are written in the order of options.
     */
    override fun toJson(writer: JsonWriter, body: CallUsersEventBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("callId")
        nullableCallIdAdapter.toJson(writer, body.callId)
        writer.name("connectedUsers")
        nullableConnectedUsersAdapter.toJson(writer, body.connectedUsers)
        writer.name("callEstablishedTime")
        nullableCallEstablishedTime.toJson(writer, body.callEstablishedTime)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CallUsersEventBody)"
}
