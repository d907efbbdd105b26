/*
 * Converts FileSession values to and from JSON objects whose keys are exactly the property names.
 * Writing emits all four keys in a fixed order. Reading accepts them in any order, skips unknown
 * keys, and requires each of the four to be present and non-null before calling the constructor.
 * One Int adapter serves both block counts.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class FileSessionJsonAdapter(moshi: Moshi) : JsonAdapter<FileSession>() {
    /**
     * The when in fromJson matches on positions in this list: 0 sessionId, 1 isUpload, 2
     * blocksTransferred, 3 totalBlocks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "isUpload",
            "blocksTransferred", "totalBlocks")

    private val sessionIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sessionId")

    /**
     * Built from the primitive boolean type; the null checks after each read still turn a null
     * result into an error that names both the property and the JSON key.
     */
    private val isUploadAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isUpload")

    /**
     * Shared by blocksTransferred and totalBlocks; the field name given here is simply the first
     * property that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "blocksTransferred")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FileSession?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in constructor order, and none is ever left out because every property
        // is non-null.
        writer.beginObject()
        writer.name("sessionId")
        sessionIdAdapter.toJson(writer, value.sessionId)
        writer.name("isUpload")
        isUploadAdapter.toJson(writer, value.isUpload)
        writer.name("blocksTransferred")
        intAdapter.toJson(writer, value.blocksTransferred)
        writer.name("totalBlocks")
        intAdapter.toJson(writer, value.totalBlocks)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FileSession {
        reader.beginObject()

        var sessionId: String? = null
        var isUpload: Boolean? = null
        var blocksTransferred: Int? = null
        var totalBlocks: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sessionId = sessionIdAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "sessionId",
                                reader
                        )
                    }
                }
                1 -> {
                    isUpload = isUploadAdapter.fromJson(reader)
                    if (isUpload == null) {
                        throw Util.unexpectedNull("isUpload", "isUpload",
                                reader
                        )
                    }
                }
                2 -> {
                    blocksTransferred = intAdapter.fromJson(reader)
                    if (blocksTransferred == null) {
                        throw Util.unexpectedNull("blocksTransferred",
                                "blocksTransferred", reader)
                    }
                }
                3 -> {
                    totalBlocks = intAdapter.fromJson(reader)
                    if (totalBlocks == null) {
                        throw Util.unexpectedNull("totalBlocks", "totalBlocks",
                                reader
                        )
                    }
                }
                -1 -> {
                    // Both calls are needed: skipName drops the unmatched key and skipValue
                    // consumes its value, including any nested object, so the reader lands on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so each one catches a key that never appeared, while
        // unexpectedNull above catches a key that was present but null; a key given twice keeps
        // its last value.
        if (sessionId == null) {
            throw Util.missingProperty("sessionId", "sessionId", reader)
        }

        if (isUpload == null) {
            throw Util.missingProperty("isUpload", "isUpload", reader)
        }

        if (blocksTransferred == null) {
            throw Util.missingProperty("blocksTransferred", "blocksTransferred",
                    reader)
        }

        if (totalBlocks == null) {
            throw Util.missingProperty("totalBlocks", "totalBlocks", reader)
        }

        return FileSession(sessionId, isUpload, blocksTransferred, totalBlocks)
    }

    /**
     * 33 is the exact length of "GeneratedJsonAdapter(FileSession)", which is 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("FileSession").append(')') }
}
