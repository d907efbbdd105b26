/*
 * Converts StateChangeEventContent to and from a JSON object with three keys. The nested body is
 * handed to the StateChangeEventBody adapter that Moshi supplies, so its defaults and required-key
 * checks apply inside this object. Reading gathers each key into a nullable local and builds the
 * content once the object closes. Writing emits body, type and length in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [StateChangeEventContent].
 */
class StateChangeEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StateChangeEventContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length"
    )

    private val nullableStateChangeEventBodyAdapter = moshi.adapter<StateChangeEventBody>(StateChangeEventBody::class.java, emptySet(), "body")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): StateChangeEventContent {
        // Required
        var nullableBody: StateChangeEventBody? = null
        var nullableType: String? = null
        var nullableLength: Int? = null

        // Parsing
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The nested adapter reads the whole body object. Any error it raises, such as
                    // a missing roomId, ends this parse too.
                    nullableBody = nullableStateChangeEventBodyAdapter.fromJson(reader)
                    if (nullableBody == null) throw Util.unexpectedNull("body", "body", reader)
                }
                1 -> {
                    nullableType = nullableStringAdapter.fromJson(reader)
                    if (nullableType == null) throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    nullableLength = nullableIntAdapter.fromJson(reader)
                    if (nullableLength == null) throw Util.unexpectedNull("length", "length", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // message do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // All three keys are required. A key absent from the object becomes a missingProperty
        // exception here rather than a default value.
        return StateChangeEventContent(
            nullableBody ?: throw Util.missingProperty("body", "body", reader),
            nullableType ?: throw Util.missingProperty("type", "type", reader),
            nullableLength ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: StateChangeEventContent?) {
        if (value == null) {
            // Null cannot be written directly. Wrap the adapter with nullSafe to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        nullableStateChangeEventBodyAdapter.toJson(writer, value.body)

        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)

        writer.name("length")
        nullableIntAdapter.toJson(writer, value.length)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 45 is the 21-character prefix, plus the 23-character type name, plus the
        // closing parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("StateChangeEventContent").append(')')
        }
    }
}
