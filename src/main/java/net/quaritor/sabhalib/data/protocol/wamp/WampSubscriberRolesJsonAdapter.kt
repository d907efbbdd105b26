/*
 * Reads and writes WampSubscriberRoles as a JSON object with subscriber and publisher keys,
 * passing both values through one Moshi adapter for Any. Keys may come in any order, unknown keys
 * are skipped, and a null or absent value throws; toJson writes subscriber before publisher.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
class WampSubscriberRolesJsonAdapter(
        moshi: Moshi
) : JsonAdapter<WampSubscriberRoles>() {
    private val options: JsonReader.Options = JsonReader.Options.of("subscriber", "publisher")

    /**
     * Shared by both fields; Moshi's adapter for Any reads a JSON object as a Map and a number as
     * a Double, for example.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter<Any>(Any::class.java, emptySet(),
            "subscriber")

    override fun fromJson(reader: JsonReader): WampSubscriberRoles {
        var subscriber: Any? = null
        var publisher: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null, such as "publisher": null, throws here rather than being
                // treated as absent.
                0 -> subscriber = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriber",
                        "subscriber", reader)
                1 -> publisher = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publisher",
                        "publisher", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values must have appeared; a missing key leaves its variable null and throws.
        return WampSubscriberRoles(
                subscriber = subscriber ?: throw Util.missingProperty("subscriber", "subscriber", reader),
                publisher = publisher ?: throw Util.missingProperty("publisher", "publisher", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WampSubscriberRoles?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriber")
        // On write, the value's runtime type decides what Moshi emits.
        anyAdapter.toJson(writer, value.subscriber)
        writer.name("publisher")
        anyAdapter.toJson(writer, value.publisher)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("WampSubscriberRoles").append(')')
    }
}
