/*
 * Converts StateChangeEventBody to and from JSON, where roomId is required and the two Boolean
 * flags may be left out. While reading, a bit mask records which flags appeared. If both appeared,
 * the ordinary constructor is called. Otherwise Kotlin's synthetic default-argument constructor is
 * found by reflection, cached, and passed the mask so that it fills in defaults for the missing
 * flags. Writing always emits all three keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [StateChangeEventBody].
 */
class StateChangeEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StateChangeEventBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "roomId",
        "isClientRecording",
        "onHold"
    )

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "roomId")
    private val nonNullBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isClientRecording")

    @Volatile
    private var constructorRef: Constructor<StateChangeEventBody>? = null

    override fun fromJson(reader: JsonReader): StateChangeEventBody {
        // Required
        var nullableRoomId: String? = null

        // Defaulted
        var nonNullInIsClientRecording: Boolean? = false
        // These false starting values are replaced by the reader or ignored by the default
        // constructor, so they never decide the result by themselves.
        var nonNullInOnHold: Boolean? = false

        // Parsing; a defaulted property that is read clears its bit in the mask
        var receivedProperties = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nullableRoomId = nullableStringAdapter.fromJson(reader)
                    if (nullableRoomId == null) throw Util.unexpectedNull("roomId", "roomId", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                1 -> {
                    nonNullInIsClientRecording = nonNullBooleanAdapter.fromJson(reader)
                    if (nonNullInIsClientRecording == null) throw Util.unexpectedNull("isClientRecording", "isClientRecording", reader)
                    // The mask starts at -1, with every bit set. Bit value 2 stands for
                    // isClientRecording and bit value 4 for onHold, and a set bit asks the
                    // synthetic constructor to use that parameter's default.
                    receivedProperties = receivedProperties and 2.inv()
                }
                2 -> {
                    nonNullInOnHold = nonNullBooleanAdapter.fromJson(reader)
                    if (nonNullInOnHold == null) throw Util.unexpectedNull("onHold", "onHold", reader)
                    receivedProperties = receivedProperties and 4.inv()
                }
            }
        }

        reader.endObject()

        // Both defaulted properties were read: the primary constructor can be used
        if (receivedProperties == -7) {
            // -1 with bits 2 and 4 cleared is -7, so this path is taken only when both flags were
            // read. With roomId present, the non-null assertions therefore hold.
            return StateChangeEventBody(
                nullableRoomId ?: throw Util.missingProperty("roomId", "roomId", reader),
                nonNullInIsClientRecording!!,
                nonNullInOnHold!!
            )
        }

        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        // The lookup names the three field types, then the int mask and Moshi's constructor
        // marker, matching the signature Kotlin gives a constructor with default arguments.
        if (localConstructor == null) {
            localConstructor = StateChangeEventBody::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }

        // Example: for {"roomId":"r1","onHold":true} the mask is -1 and not 4, which is -5. Bit 2
        // is still set, so isClientRecording gets its default false and onHold stays true.
        val params = arrayOfNulls<Any>(5).apply {
            this[0] = nullableRoomId ?: throw Util.missingProperty("roomId", "roomId", reader)
            this[1] = nonNullInIsClientRecording
            this[2] = nonNullInOnHold
            this[3] = receivedProperties
            this[4] = null
        }

        // Any exception from the constructor or from reflection propagates to the caller.
        return localConstructor.newInstance(*params)
    }

    override fun toJson(writer: JsonWriter, value: StateChangeEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value.roomId)

        writer.name("isClientRecording")
        nonNullBooleanAdapter.toJson(writer, value.isClientRecording)

        writer.name("onHold")
        nonNullBooleanAdapter.toJson(writer, value.onHold)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("StateChangeEventBody").append(')')
        }
    }
}
