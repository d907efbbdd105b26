/*
 * Converts FileDownloadRequestBody to and from a JSON object with keys dstPath and messageId.
 * fromJson matches each name against a fixed options table, reads both strings through one String
 * adapter from Moshi, skips unknown keys, and builds the body after the object closes. toJson
 * writes both keys back in the same order.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "SpellCheckingInspection")
class FileDownloadRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileDownloadRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dstPath", "messageId")
    /**
     * One String adapter serves both properties, so any change to how strings are read affects
     * both.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "dstPath")

    override fun fromJson(reader: JsonReader): FileDownloadRequestBody {
        var dstPath: String? = null
        var messageId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails with unexpectedNull naming that key; a repeated
                // key keeps its last value.
                0 -> dstPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dstPath", "dstPath", reader)
                1 -> messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "messageId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key fails here with missingProperty; dstPath is checked first, so an empty
        // object reports dstPath.
        return FileDownloadRequestBody(
            dstPath = dstPath ?: throw Util.missingProperty("dstPath", "dstPath", reader),
            messageId = messageId ?: throw Util.missingProperty("messageId", "messageId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileDownloadRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dstPath")
        stringAdapter.toJson(writer, value.dstPath)
        writer.name("messageId")
        stringAdapter.toJson(writer, value.messageId)
        writer.endObject()
    }

    /**
     * Capacity 45 is 21 + 23 + 1, the exact length of the resulting string.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FileDownloadRequestBody").append(')')
    }
}
