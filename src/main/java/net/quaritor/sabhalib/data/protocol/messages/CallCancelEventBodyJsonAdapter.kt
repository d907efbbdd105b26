/*
 * Converts CallCancelEventBody to and from a JSON object with the keys callId and transactionId.
 * Reading collects each known key into a nullable local, then builds the body once the object
 * ends. Writing emits both keys in a fixed order through the same two child adapters.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CallCancelEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallCancelEventBody>() {
    /**
     * Index order here must match the when branches in fromJson: callId is 0 and transactionId is
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callId", "transactionId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "callId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "transactionId")

    override fun fromJson(reader: JsonReader): CallCancelEventBody {
        var callId: String? = null
        var transactionId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    callId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callId",
                        "callId",
                        reader
                        )
                }

                1 -> {
                    transactionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "transactionId",
                        "transactionId",
                        reader
                        )
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is read, so {"callId":"a"} fails here on
        // transactionId. An explicit null already failed inside the loop.
        return CallCancelEventBody(
            callId = callId ?: throw Util.missingProperty("callId", "callId", reader),
            transactionId = transactionId ?: throw Util.missingProperty("transactionId", "transactionId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, body: CallCancelEventBody?) {
        // A null body is rejected rather than written as JSON null.
        if (body == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("callId")
        stringAdapter.toJson(writer, body.callId)
        writer.name("transactionId")
        intAdapter.toJson(writer, body.transactionId)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(41)
        .append("GeneratedJsonAdapter(")
        .append("CallCancelEventBody")
        .append(')')
        .toString()
}
