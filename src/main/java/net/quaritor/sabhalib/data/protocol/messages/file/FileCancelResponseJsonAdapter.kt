/*
 * Converts FileCancelResponse to and from a JSON object with keys id, status, typ and knd. No
 * property has a default, so reading collects each value into a nullable local and builds the
 * response only after the object closes, requiring all four keys. One Int adapter serves both id
 * and status. Writing emits the keys in the same order as the options table.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "SpellCheckingInspection")
class FileCancelResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileCancelResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java, emptySet(), "knd")

    override fun fromJson(reader: JsonReader): FileCancelResponse {
        var id: Int? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // status shares intAdapter with id; a JSON null fails here through unexpectedNull
                // rather than later.
                1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                2 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value lets replies carry extra keys without
                    // breaking parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key fails with missingProperty, checked in constructor argument order, so a
        // reply missing both id and status reports id.
        return FileCancelResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileCancelResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    /**
     * Capacity 40 is 21 + 18 + 1, the exact length of the resulting string.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FileCancelResponse").append(')')
    }
}
