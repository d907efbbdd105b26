/*
 * Reads and writes CallParticipantStateChangeEventBody as a JSON object keyed callId,
 * isClientRecording and onHold. fromJson records in a bit mask which defaulted keys appeared. When
 * both flags are present it calls the constructor directly. Otherwise it calls the Kotlin
 * synthetic defaults constructor through reflection, so absent flags take their declared defaults.
 * That constructor is looked up once and cached.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallParticipantStateChangeEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallParticipantStateChangeEventBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("callId", "isClientRecording", "onHold")

    private val callIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callId")

    /**
     * Used for both flags, not only isClientRecording.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isClientRecording")

    /**
     * Volatile, so a constructor cached by one thread is visible to others. Threads racing on the
     * first lookup each fetch the same constructor, and the last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<CallParticipantStateChangeEventBody>? = null

    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(")
        append("CallParticipantStateChangeEventBody")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CallParticipantStateChangeEventBody {
        var callId: String? = null
        var isClientRecording: Boolean? = false
        var onHold: Boolean? = false
        // Starts with every bit set. Bit 1 (0x2) stands for isClientRecording and bit 2 (0x4) for
        // onHold. A bit left set tells the defaults constructor to use that parameter's default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> callId = callIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId", "callId",
                    reader)

                1 -> {
                    isClientRecording = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isClientRecording",
                        "isClientRecording", reader)
                    mask = mask and 0x0000_0002.inv()
                }

                2 -> {
                    onHold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onHold", "onHold", reader)
                    mask = mask and 0x0000_0004.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, reached only when both flags were read. For
        // example, input with only onHold leaves mask 0xfffffffb, so isClientRecording gets its
        // default on the reflective path.
        if (mask == 0xffff_fff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return net.quaritor.sabhalib.data.protocol.messages.CallParticipantStateChangeEventBody(
                callId = callId ?: throw Util.missingProperty("callId", "callId", reader), isClientRecording =
            if (isClientRecording != null) {
                isClientRecording
            } else {
                throw Util.missingProperty("isClientRecording", "isClientRecording", reader)
            }, onHold = if (onHold != null) {
                onHold
            } else {
                throw Util.missingProperty("onHold", "onHold", reader)
            }
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CallParticipantStateChangeEventBody> = this.constructorRef
                ?: CallParticipantStateChangeEventBody::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Arguments follow the synthetic constructor's layout: the three fields, then the
            // mask, then null for the marker. The false placeholders of unread flags are ignored
            // because their mask bits are set.
            return localConstructor.newInstance(
                callId ?: throw Util.missingProperty("callId", "callId", reader), isClientRecording, onHold, mask,
                null
            )
        }
    }

    /**
     * Writes all three keys, defaulted ones included, and rejects a null value unless wrapped with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CallParticipantStateChangeEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        callIdAdapter.toJson(writer, value.callId)
        writer.name("isClientRecording")
        booleanAdapter.toJson(writer, value.isClientRecording)
        writer.name("onHold")
        booleanAdapter.toJson(writer, value.onHold)
        writer.endObject()
    }
}
