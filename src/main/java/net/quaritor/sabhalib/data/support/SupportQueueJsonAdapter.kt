/*
 * Reads and writes SupportQueue as a JSON object with id, name and channel keys. fromJson matches
 * the object's names against a fixed Options table, keeps the latest value for each key and skips
 * unknown keys. It checks for absent keys only after the object closes. toJson hands off to
 * writeSupportQueue, which writes the keys in a fixed order.
 */
package net.quaritor.sabhalib.data.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SupportQueueJsonAdapter(moshi: Moshi) : JsonAdapter<SupportQueue>() {

    /**
     * The index order here is what selectName returns (0 id, 1 name, 2 channel), and the when
     * branches depend on it.
     */
    private val options = JsonReader.Options.of("id", "name", "channel")

    /**
     * One Int adapter serves both id and channel.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toJson(writer: JsonWriter, value: SupportQueue?) {
        writeSupportQueue(writer, value)
    }

    override fun fromJson(reader: JsonReader): SupportQueue {

        var id: Int? = null
        var name: String? = null
        var channel: Int? = null

        reader.beginObject()
        // A key that appears twice overwrites the earlier value; an explicit JSON null throws at
        // once instead of counting as missing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> channel = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channel", "channel", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence is checked here, so an object without channel, e.g. {"id":1,"name":"A"}, fails
        // with missingProperty naming channel.
        return SupportQueue(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            channel ?: throw Util.missingProperty("channel", "channel", reader)
        )

    }

    fun writeSupportQueue(writer: JsonWriter, value: SupportQueue?) {
        // Null is refused; callers that need nullable values wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("channel")
        intAdapter.toJson(writer, value.channel)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("SupportQueue")
            append(')')
        }
    }

}
