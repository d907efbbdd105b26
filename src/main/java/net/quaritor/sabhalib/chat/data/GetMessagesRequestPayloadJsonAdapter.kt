/*
 * Reads and writes GetMessagesRequestPayload as a flat JSON object through per-type Moshi adapters
 * resolved once in the constructor. fromJson stores each recognized key in a nullable local and
 * skips unknown keys. Only after the closing brace does it require every field except messageId.
 * toJson emits the five keys in declaration order, and GroupType values go to whatever adapter the
 * Moshi instance supplies for that type.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * JSON adapter for [GetMessagesRequestPayload].
 */
internal class GetMessagesRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetMessagesRequestPayload>() {
    /**
     * The branch numbers in fromJson follow this order, so the two lists must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("targetId", "groupType",
        "messageId", "batchSize", "isFetchingPastMessages")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "targetId")

    /**
     * How a GroupType is spelled in JSON depends on the adapter Moshi returns here, not on this
     * class.
     */
    private val groupTypeAdapter: JsonAdapter<GroupType> =
        moshi.adapter(GroupType::class.java, emptySet(), "groupType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "messageId")

    /**
     * Its result is stored in an Int? local, so a batchSize that never appeared can be detected as
     * null after the loop.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "batchSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isFetchingPastMessages")

    override fun fromJson(reader: JsonReader): GetMessagesRequestPayload {
        var targetId: String? = null
        var groupType: GroupType? = null
        var messageId: String? = null
        // Any Int read is kept as is, including zero or a negative number, since no range check is
        // made here.
        var batchSize: Int? = null
        var isFetchingPastMessages: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> targetId = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("targetId",
                        "targetId", reader)
                1 -> groupType =
                        groupTypeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("groupType",
                        "groupType", reader)
                // messageId is the only field allowed to be absent or null; both cases yield null.
                2 -> messageId = nullableStringAdapter.fromJson(reader)
                3 -> batchSize = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("batchSize",
                        "batchSize", reader)
                // A JSON null for this flag throws unexpectedNull immediately, while a missing
                // flag throws missingProperty only after the loop ends.
                4 -> isFetchingPastMessages =
                        booleanAdapter.fromJson(reader) ?:
                        throw MoshiUtil.unexpectedNull("isFetchingPastMessages", "isFetchingPastMessages",
                            reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to keep the reader aligned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites its earlier value, so the last occurrence is the one built
        // into the payload.
        return GetMessagesRequestPayload(
            targetId = targetId ?: throw MoshiUtil.missingProperty("targetId", "targetId", reader),
            groupType = groupType ?: throw MoshiUtil.missingProperty("groupType", "groupType", reader),
            messageId = messageId,
            batchSize = batchSize ?: throw MoshiUtil.missingProperty("batchSize", "batchSize", reader),
            isFetchingPastMessages = isFetchingPastMessages ?:
                    throw MoshiUtil.missingProperty("isFetchingPastMessages", "isFetchingPastMessages",
                        reader)

        )
    }

    override fun toJson(writer: JsonWriter, value_: GetMessagesRequestPayload?) {
        // This adapter does not write null itself; wrapping it with nullSafe() handles a null
        // value before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("targetId")
        stringAdapter.toJson(writer, value_.targetId)
        writer.name("groupType")
        groupTypeAdapter.toJson(writer, value_.groupType)
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value_.messageId)
        writer.name("batchSize")
        intAdapter.toJson(writer, value_.batchSize)
        writer.name("isFetchingPastMessages")
        booleanAdapter.toJson(writer, value_.isFetchingPastMessages)
        writer.endObject()
    }

    /**
     * The builder is given a capacity of 47 characters up front for the fixed label it produces.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GetMessagesRequestPayload").append(')')
    }
}
