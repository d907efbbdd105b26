/*
 * Reads and writes CallTypeRestApi as a JSON object with a single callType field. fromJson
 * collects the field and records in a bitmask whether it was seen. It then calls either the normal
 * constructor or a reflective constructor that lets the class default fill the gap, and that
 * reflective constructor is looked up once and cached. toJson always writes callType and rejects a
 * null value.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class CallTypeRestApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallTypeRestApi>() {
    private val options: Options = Options.of("callType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "callType")

    @Volatile
    private var constructorRef: Constructor<CallTypeRestApi>? = null

    override fun fromJson(reader: JsonReader): CallTypeRestApi {
        var callType: String? = null
        // Each cleared bit marks a parameter that was read from JSON, so -1 means none were read
        // and every default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here rather than falling back to the
                    // default "call".
                    callType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callType",
                            "callType", reader)
                    // Clearing bit 0 turns -1 into -2, which records that callType came from the
                    // JSON.
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means every parameter was supplied, so the plain constructor is enough. For {}, the
        // mask stays -1 and the default path runs instead.
        return if (mask0 == -2) {
            CallTypeRestApi(
                callType = callType as String
            )
        } else {
            // This constructor takes the values, the mask and a marker argument, and it is stored
            // in constructorRef so later calls skip the reflective lookup.
            val localConstructor: Constructor<CallTypeRestApi> = this.constructorRef ?: CallTypeRestApi::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // callType is null here, and mask -1 tells the constructor to use its declared default
            // in its place.
            localConstructor.newInstance(
                callType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CallTypeRestApi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callType")
        stringAdapter.toJson(writer, value_.callType)
        writer.endObject()
    }

    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CallTypeRestApi").append(')') }
}
