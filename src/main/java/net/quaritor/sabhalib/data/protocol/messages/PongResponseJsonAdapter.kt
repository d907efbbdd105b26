/*
 * Converts a PongResponse to and from a JSON object with the keys id, status, typ and knd.
 * Delegate adapters come from Moshi at construction. The Int adapter serves both id and status,
 * since both are plain integers. fromJson collects values in any key order, ignores unknown keys,
 * and throws for any null or missing value before building the response. toJson writes all four
 * keys in the order id, status, typ, knd.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class PongResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PongResponse>() {
    /**
     * selectName returns the position in this list: "id" 0, "status" 1, "typ" 2, "knd" 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
        emptySet(), "knd")

    override fun toString(): String = "GeneratedJsonAdapter(PongResponse)"

    override fun fromJson(reader: JsonReader): PongResponse {
        var id: Int? = null
        var status: Int? = null
        var type: MessageType? = null
        var kind: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                // The status is parsed through idAdapter, so it obeys the same integer rules as
                // id; a value such as "status":200 is read as 200, and null is rejected.
                1 ->
                    status = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)

                2 ->
                    type = typeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("typ", "typ", reader)
                3 ->
                    kind = kindAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned when the sender adds
                    // keys this adapter does not model.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // status is required like the other keys, so an object without it throws missingProperty
        // even though every other value is valid.
        return PongResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PongResponse?) {
        // Null input is refused; callers needing JSON null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("status")
        // This call reuses idAdapter, so any change to how id is written also changes how status
        // is written.
        idAdapter.toJson(writer, value.status)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }
}
