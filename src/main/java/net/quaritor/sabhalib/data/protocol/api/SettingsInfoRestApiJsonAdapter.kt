/*
 * Reads and writes SettingsInfoRestApi as a JSON object with the keys "call" and "transport", and
 * hands each value to the adapter Moshi supplies for its type. fromJson collects both fields while
 * walking the object and builds the instance only after the closing brace is consumed. toJson
 * writes the two keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.api

import kotlin.collections.emptySet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingsInfoRestApiJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsInfoRestApi>() {

    /**
     * selectName matches a key against this list by position, so index 0 is "call" and 1 is
     * "transport"; reordering the list changes which branch runs.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("call", "transport")

    private val callAdapter: JsonAdapter<CallTypeRestApi> =
        moshi.adapter(CallTypeRestApi::class.java, emptySet(), "call")

    private val transportAdapter: JsonAdapter<TransportRestApi> =
        moshi.adapter(TransportRestApi::class.java, emptySet(), "transport")

    override fun fromJson(reader: JsonReader): SettingsInfoRestApi {
        var call: CallTypeRestApi? = null
        var transport: TransportRestApi? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, and a repeated key overwrites the earlier
                    // value.
                    call = callAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "call",
                        "call",
                        reader
                    )
                }
                1 -> {
                    transport = transportAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "transport",
                        "transport",
                        reader
                    )
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key absent from the object leaves its variable null, which throws a missing-property
        // error here rather than producing a partial object.
        return SettingsInfoRestApi(
            call ?: throw Util.missingProperty("call", "call", reader),
            transport ?: throw Util.missingProperty("transport", "transport", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SettingsInfoRestApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("call")
        callAdapter.toJson(writer, value.call)

        writer.name("transport")
        transportAdapter.toJson(writer, value.transport)

        writer.endObject()
    }

    /**
     * 41 is the exact length of the resulting text, 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SettingsInfoRestApi").append(')')
    }
}
