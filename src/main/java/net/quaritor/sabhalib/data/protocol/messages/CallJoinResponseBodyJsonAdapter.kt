/*
 * Converts CallJoinResponseBody to and from JSON while keeping the Kotlin defaults of its two
 * optional properties. Reading stores each known key in a local and records in a bit mask which
 * optional keys appeared. It then builds the object with the normal constructor when both
 * appeared, or otherwise with the reflective defaults constructor, which fills in the missing
 * ones. Writing always emits all three keys, including a null callEstablishedTime.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.CallParticipant
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CallJoinResponseBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CallJoinResponseBody>() {
    private val options = JsonReader.Options.of("callId", "callEstablishedTime", "participants")

    private val callIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callId")
    /**
     * Uses the boxed Long type, so a JSON null reads as null instead of failing.
     */
    private val callEstablishedTimeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "callEstablishedTime")
    private val participantsAdapter: JsonAdapter<List<CallParticipant>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            CallParticipant::class.java
        ), emptySet(), "participants"
    )

    @Volatile
    private var cachedConstructor: Constructor<CallJoinResponseBody>? = null

    override fun toJson(writer: JsonWriter, value: CallJoinResponseBody?) {
        writeBody(writer, value)
    }

    override fun fromJson(reader: JsonReader): CallJoinResponseBody {
        reader.beginObject()
        var callId: String? = null
        var callEstablishedTime: Long? = null
        var participants: List<CallParticipant>? = null
        // Cleared bits mark optional parameters that were present in the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> callId = callIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId", "callId", reader)
                1 -> {
                    // A null is accepted here because the property is nullable, and it still
                    // clears the bit, so an explicit null replaces the default.
                    callEstablishedTime = callEstablishedTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    participants = participantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("participants", "participants", reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is the mask with bits 1 and 2 cleared, meaning both optional keys were seen.
        // For example, JSON with only callId and participants leaves the mask at 0xfffffffb, so
        // the else branch runs and callEstablishedTime takes its default.
        if (mask == 0xfffffff9.toInt()) {
            // The cast to a non-null list holds because bit 2 is cleared only after participants
            // has received a non-null value.
            return CallJoinResponseBody(
                callId = callId ?: throw Util.missingProperty("callId", "callId", reader),
                callEstablishedTime = callEstablishedTime,
                participants = participants as List<CallParticipant>
            )
        } else {
            // The parameter list matches the generated defaults constructor: the three properties,
            // then an Int mask whose set bits select defaults, then a marker argument that is
            // passed as null.
            val constructorToUse = cachedConstructor ?: CallJoinResponseBody::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaObjectType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }
            return constructorToUse.newInstance(
                callId ?: throw Util.missingProperty("callId", "callId", reader),
                callEstablishedTime,
                participants,
                mask,
                null
            )
        }
    }

    fun writeBody(writer: JsonWriter, body: CallJoinResponseBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        callIdAdapter.toJson(writer, body.callId)
        writer.name("callEstablishedTime")
        callEstablishedTimeAdapter.toJson(writer, body.callEstablishedTime)
        writer.name("participants")
        participantsAdapter.toJson(writer, body.participants)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(")
            append("CallJoinResponseBody")
            append(')')
        }
    }
}
