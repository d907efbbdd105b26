/*
 * Moshi adapter that turns FileUploadRequestBody into a JSON object with keys srcPath, name, size,
 * hash and roomId, and back again. One String adapter serves all four text fields and a Long
 * adapter serves size. fromJson accepts the keys in any order, skips unknown ones, and only after
 * the closing brace checks that every key arrived. A key that is absent or explicitly null makes
 * the read throw, so a partial body never reaches the constructor. toJson always writes the five
 * keys in the same order.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FileUploadRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUploadRequestBody>() {
    /**
     * The indices 0 to 4 that selectName returns follow this order and must stay in step with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("srcPath", "name", "size", "hash",
        "roomId")

    /**
     * One instance is shared by srcPath, name, hash and roomId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "srcPath")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(),
        "size")

    override fun fromJson(reader: JsonReader): FileUploadRequestBody {
        var srcPath: String? = null
        var name: String? = null
        var size: Long? = null
        var hash: String? = null
        var roomId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> srcPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("srcPath",
                    "srcPath", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                // A JSON null for size throws rather than defaulting to zero.
                2 -> size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
                    reader)
                3 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash",
                    "hash", reader)
                4 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
                    "roomId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so when several keys are missing the error names
        // srcPath first, then name, and so on.
        return FileUploadRequestBody(
            srcPath = srcPath ?: throw Util.missingProperty("srcPath", "srcPath", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileUploadRequestBody?) {
        // Null input is rejected; wrapping the adapter with nullSafe() makes Moshi write JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("srcPath")
        stringAdapter.toJson(writer, value.srcPath)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("hash")
        stringAdapter.toJson(writer, value.hash)
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FileUploadRequestBody").append(')')
    }
}
