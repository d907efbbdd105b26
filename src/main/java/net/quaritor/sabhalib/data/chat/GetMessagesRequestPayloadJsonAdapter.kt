/*
 * Converts GetMessagesRequestPayload to and from a JSON object with Moshi, using one delegate
 * adapter per property type, each fetched from the Moshi instance at construction. fromJson
 * matches each key to an index in the options table, keeps values in nullable locals, and builds
 * the payload only after the object closes. It throws when a required property is absent or null.
 * toJson writes all five keys in a fixed order, and messageId is the only property that may be
 * null.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class GetMessagesRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetMessagesRequestPayload>() {
    /**
     * selectName returns a key's position in this list, so targetId is 0 and
     * isFetchingPastMessages is 4; the when branches in fromJson depend on this order, and
     * reordering one without the other puts values in the wrong locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("targetId", "groupType", "messageId", "batchSize",
            "isFetchingPastMessages")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "targetId")

    private val groupTypeBodyAdapter: JsonAdapter<GroupTypeBody> =
            moshi.adapter<GroupTypeBody>(GroupTypeBody::class.java, emptySet(), "groupType")

    /**
     * This asks for the same String type as stringAdapter, and only the declared nullability
     * differs, so a JSON null for messageId is kept instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "messageId")

    /**
     * A JSON null for batchSize fails in fromJson rather than defaulting to 0, because the
     * primitive Int cannot hold null.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "batchSize")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(),
            "isFetchingPastMessages")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): GetMessagesRequestPayload {
        // A null local means the key has not been seen yet, and a repeated key simply overwrites
        // the earlier value.
        var targetId: String? = null
        var groupType: GroupTypeBody? = null
        var messageId: String? = null
        var batchSize: Int? = null
        var isFetchingPastMessages: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // -1 means the key is not in options; both the name and the value are
                    // consumed, so extra keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> targetId = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("targetId", "targetId", reader)
                1 -> groupType = groupTypeBodyAdapter.fromJson(reader) ?:
                        throw unexpectedNull("groupType", "groupType", reader)
                2 -> messageId = nullableStringAdapter.fromJson(reader)
                3 -> batchSize = intAdapter.fromJson(reader) ?:
                        throw unexpectedNull("batchSize", "batchSize", reader)
                4 -> isFetchingPastMessages = booleanAdapter.fromJson(reader) ?:
                        throw unexpectedNull("isFetchingPastMessages",
                        "isFetchingPastMessages", reader)
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so a missing required key is reported once the
        // whole object has been read, while messageId passes through and stays null when absent.
        return GetMessagesRequestPayload(
            targetId = targetId ?: throw missingProperty("targetId", "targetId", reader),
            groupType = groupType ?: throw missingProperty("groupType", "groupType", reader),
            messageId = messageId,
            batchSize = batchSize ?: throw missingProperty("batchSize", "batchSize", reader),
            isFetchingPastMessages = isFetchingPastMessages ?: throw missingProperty(
                    "isFetchingPastMessages", "isFetchingPastMessages", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetMessagesRequestPayload?) {
        if (value_ == null) {
            throw
                    NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("targetId")
        stringAdapter.toJson(writer, value_.targetId)
        writer.name("groupType")
        groupTypeBodyAdapter.toJson(writer, value_.groupType)
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value_.messageId)
        writer.name("batchSize")
        intAdapter.toJson(writer, value_.batchSize)
        writer.name("isFetchingPastMessages")
        booleanAdapter.toJson(writer, value_.isFetchingPastMessages)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the payload type; 47 only presizes the builder.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("GetMessagesRequestPayload")
        append(')')
    }
}
