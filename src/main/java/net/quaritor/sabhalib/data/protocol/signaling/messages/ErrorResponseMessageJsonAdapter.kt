/*
 * Converts ErrorResponseMessage to and from a JSON object with Moshi. fromJson walks the object
 * once, matching each key against options by index, hands the value to the adapter built for its
 * type and keeps it in a nullable local; only after endObject does it build the message, so keys
 * may arrive in any order. Unknown keys are skipped, while a JSON null for a known key and an
 * absent key both throw. toJson writes all six fields in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

internal class ErrorResponseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponseMessage>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is id and 5 is payload.
     */
    private val options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    /**
     * One string adapter serves version, agent and realm.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "version")
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "timeStamp")
    private val payloadAdapter = moshi.adapter<ErrorResponsePayload>(ErrorResponsePayload::class.java, emptySet(), "payload")

    override fun fromJson(reader: JsonReader): ErrorResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ErrorResponsePayload? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so {"id":1,"id":2} leaves id as 2.
                0 -> id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version", "version", reader)
                2 -> agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any field still null here never appeared in the object, so missingProperty throws and
        // names that field.
        return ErrorResponseMessage(
            id ?: throw MoshiUtil.missingProperty("id", "id", reader),
            version ?: throw MoshiUtil.missingProperty("version", "version", reader),
            agent ?: throw MoshiUtil.missingProperty("agent", "agent", reader),
            timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
            realm ?: throw MoshiUtil.missingProperty("realm", "realm", reader),
            payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponseMessage?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("version"); stringAdapter.toJson(writer, value_.version)
        writer.name("agent"); stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp"); longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm"); stringAdapter.toJson(writer, value_.realm)
        writer.name("payload"); payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ErrorResponseMessage" + ")"
    }
}
