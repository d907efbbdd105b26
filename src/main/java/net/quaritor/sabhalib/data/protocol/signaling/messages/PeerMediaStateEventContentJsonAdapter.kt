/*
 * Converts PeerMediaStateEventContent to and from a JSON object with keys body, type and length,
 * using adapters resolved from the given Moshi instance. All three properties are required, so no
 * mask or reflection is involved: the constructor is called directly once the whole object has
 * been read.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

class PeerMediaStateEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeerMediaStateEventContent>() {
    /**
     * selectName returns 0 for body, 1 for type, 2 for length and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    /**
     * Delegates to whatever adapter this Moshi instance resolves for PeerMediaStateEventBody, so
     * nested body parsing follows that adapter's rules.
     */
    private val bodyAdapter: JsonAdapter<PeerMediaStateEventBody> = moshi.adapter<PeerMediaStateEventBody>(PeerMediaStateEventBody::class.java,
                                                                                                           emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "length")

    override fun toString(): String = "GeneratedJsonAdapter(${"PeerMediaStateEventContent"})"

    override fun fromJson(reader: JsonReader): PeerMediaStateEventContent = reader.run {
        var body = null as PeerMediaStateEventBody?
        var type = null as String?
        var length = null as Int?
        beginObject()
        // A repeated key overwrites the earlier value. For an unknown key, both its name and its
        // value are skipped so the reader stays aligned on the next key.
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> {
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw MoshiUtil.unexpectedNull("body", "body", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader)
                    if (length == null) {
                        throw MoshiUtil.unexpectedNull("length", "length", reader)
                    }
                }
            }
        }
        endObject()
        // Missing keys are reported only after the whole object is consumed. They are checked in
        // the order body, type, length, so only the first absent one is named.
        PeerMediaStateEventContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    /**
     * The output key order is fixed as body, type, length, whatever order the keys were read in.
     */
    override fun toJson(writer: JsonWriter, value: PeerMediaStateEventContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }
}
