/*
 * Converts FileProgressEventBody values to and from JSON objects with the keys "id",
 * "blocksTransferred", "totalBlocks" and "status", handing each value to an adapter taken from the
 * Moshi instance at construction. The JSON key "id" carries the sessionId property, so error
 * messages name both. When reading, id and status must be present and non-null, while either block
 * count may be missing or null and then reaches the constructor as null.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class FileProgressEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<FileProgressEventBody>() {
    /**
     * selectName returns the position of a matched key in this list, so the when branches in
     * fromJson depend on this order: 0 is id, 1 blocksTransferred, 2 totalBlocks, 3 status.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "blocksTransferred", "totalBlocks",
            "status")

    private val sessionIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sessionId")

    /**
     * Built from the boxed Int type, so a JSON null decodes to null instead of failing; the same
     * adapter serves both blocksTransferred and totalBlocks.
     */
    private val blocksTransferredAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "blocksTransferred")

    private val statusAdapter: JsonAdapter<FileTransferStatus> = moshi.adapter(FileTransferStatus::class.java,
            emptySet(), "status")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FileProgressEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        sessionIdAdapter.toJson(writer, value.sessionId)
        writer.name("blocksTransferred")
        blocksTransferredAdapter.toJson(writer, value.blocksTransferred)
        writer.name("totalBlocks")
        blocksTransferredAdapter.toJson(writer, value.totalBlocks)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FileProgressEventBody {
        reader.beginObject()

        var sessionId: String? = null
        var blocksTransferred: Int? = null
        var totalBlocks: Int? = null
        var status: FileTransferStatus? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sessionId = sessionIdAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "id", reader)
                    }
                }
                // No null check here: a null or absent count stays null and is passed on as such.
                1 -> blocksTransferred = blocksTransferredAdapter.fromJson(reader)
                2 -> totalBlocks = blocksTransferredAdapter.fromJson(reader)
                3 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                -1 -> {
                    // An unmatched key is dropped with its whole value, so extra fields in the
                    // input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after the whole object is consumed, so it catches a key that never appeared; a
        // key given twice keeps its last value.
        if (sessionId == null) {
            throw Util.missingProperty("sessionId", "id", reader)
        }

        if(status == null) {
            throw Util.missingProperty("status", "status", reader)
        }

        return FileProgressEventBody(sessionId, blocksTransferred, totalBlocks,
                status
        )
    }

    /**
     * 43 is the exact length of "GeneratedJsonAdapter(FileProgressEventBody)", which is 21 + 21 +
     * 1 characters.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("FileProgressEventBody").append(')') }
}
