/*
 * Converts TeardownRequestBody to and from a JSON object with the single key "reason", handing the
 * string itself to Moshi's String adapter. Reading records in a bit mask whether "reason"
 * appeared. When it did, the primary constructor builds the object. Otherwise a defaults
 * constructor, found by reflection and cached in constructorRef, builds it.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TeardownRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reason")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")

    @Volatile
    private var constructorRef: Constructor<TeardownRequestBody>? = null

    /**
     * Writing a null body throws instead of emitting JSON null, and reason is always written.
     */
    override fun toJson(writer: JsonWriter, body: TeardownRequestBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("reason")
            stringAdapter.toJson(writer, body.reason)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): TeardownRequestBody {
        var reason: String? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options, or -1 for any other key. Unknown keys are
            // skipped with their values, and a repeated "reason" overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected rather than falling back to the default.
                    reason =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("reason", "reason", reader)
                    mask = mask and 0x1.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2, so this holds exactly when "reason" was read as non-null,
        // which also keeps the cast from failing.
        if (mask == -2) {
            return TeardownRequestBody(reason as String)
        }
        // Missing parameters take their defaults through the synthetic defaults constructor
        val localConstructor = constructorRef
            ?: TeardownRequestBody::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // With "reason" absent, mask is still -1 and reason is null. The set bit tells the
        // constructor to use the declared default instead, and the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(reason, mask, null)
    }

    override fun toString(): String = "GeneratedJsonAdapter(TeardownRequestBody)"
}
