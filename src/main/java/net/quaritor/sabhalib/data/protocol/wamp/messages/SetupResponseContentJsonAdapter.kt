/*
 * Converts SetupResponseContent to and from a JSON object with the keys body, type and length, all
 * three required. fromJson collects the values in any order, skips unknown keys, then builds the
 * object and throws if any value is null or absent. toJson writes them back in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SetupResponseContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetupResponseContent>() {
    private val options = Options.of(
        "body",
        "type",
        "length",
    )

    /**
     * Body elements are decoded with Moshi's adapter for Any, so they come back as maps, lists,
     * strings, Double, Boolean or null; a body of [1, "a"] reads as [1.0, "a"].
     */
    private val bodyAdapter: JsonAdapter<List<Any?>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(),
            "body",
        )

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "type",
        )

    /**
     * Requesting the primitive int class gives an adapter that reads through nextInt, which fails
     * on fractional numbers such as 2.5 instead of truncating them.
     */
    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "length",
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"SetupResponseContent"})"

    /**
     * Values are stored as read, and a repeated key keeps the last one. length is not checked
     * against the size of body, so body [1] with length 5 is accepted.
     */
    override fun fromJson(reader: JsonReader): SetupResponseContent {
        var bodyList: List<Any?>? = null
        var typeString: String? = null
        var lengthInt: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bodyList = bodyAdapter.fromJson(reader)
                    if (bodyList == null) {
                        throw unexpectedNull(
                            "body",
                            "body",
                            reader,
                        )
                    }
                }

                1 -> {
                    typeString = typeAdapter.fromJson(reader)
                    if (typeString == null) {
                        throw unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }
                }

                2 -> {
                    lengthInt = lengthAdapter.fromJson(reader)
                    if (lengthInt == null) {
                        throw unexpectedNull(
                            "length",
                            "length",
                            reader,
                        )
                    }
                }

                -1 -> {
                    // Skips both the key and its full value, so an unknown field, even a nested
                    // one, leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SetupResponseContent(
            body = bodyList ?: throw missingProperty(
                "body",
                "body",
                reader,
            ),
            type = typeString ?: throw missingProperty(
                "type",
                "type",
                reader,
            ),
            length = lengthInt ?: throw missingProperty(
                "length",
                "length",
                reader,
            ),
        )
    }

    /**
     * Refuses a null value with NullPointerException, so nullable content must go through the
     * nullSafe() wrapper. Body elements are written back through the Any adapter, so values read
     * earlier come out as the same JSON types.
     */
    override fun toJson(
        writer: JsonWriter,
        value: SetupResponseContent?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(
            writer,
            value.body,
        )
        writer.name("type")
        typeAdapter.toJson(
            writer,
            value.type,
        )
        writer.name("length")
        lengthAdapter.toJson(
            writer,
            value.length,
        )
        writer.endObject()
    }
}
