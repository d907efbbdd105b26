/*
 * Converts MessageInfo to and from a JSON object with two counts and two lists of message ids.
 * fromJson accepts the keys in any order. It matches each key against options and sends the value
 * to one of two shared delegate adapters, then builds MessageInfo from whatever it found. toJson
 * writes the four keys in a fixed order. Every field is nullable, so neither direction rejects
 * absent or null values.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MessageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MessageInfo>() {
    /**
     * The position of each name is the index selectName returns, so reordering this list means
     * reordering the when branches in fromJson as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "totalUnReadMessages",
        "totalOnHoldMessage",
        "unReadMessageIds",
        "onHoldMessageIds",
    )
    /**
     * The boxed Integer type is requested so that the field can hold null, and one instance serves
     * both count fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "totalUnReadMessages")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "unReadMessageIds",
        )

    /**
     * A missing key and an explicit null both leave the local at null, and a repeated key keeps
     * its last value. For example, {"totalUnReadMessages":3,"x":true} yields MessageInfo(3, null,
     * null, null), with "x" skipped.
     */
    override fun fromJson(reader: JsonReader): MessageInfo {
        var totalUnReadMessages: Int? = null
        var totalOnHoldMessage: Int? = null
        var unReadMessageIds: List<String>? = null
        var onHoldMessageIds: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalUnReadMessages = nullableIntAdapter.fromJson(reader)
                1 -> totalOnHoldMessage = nullableIntAdapter.fromJson(reader)
                2 -> unReadMessageIds = nullableListOfStringAdapter.fromJson(reader)
                3 -> onHoldMessageIds = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageInfo(
            totalUnReadMessages,
            totalOnHoldMessage,
            unReadMessageIds,
            onHoldMessageIds,
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageInfo?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("totalUnReadMessages")
        nullableIntAdapter.toJson(writer, value.totalUnReadMessages)
        writer.name("totalOnHoldMessage")
        nullableIntAdapter.toJson(writer, value.totalOnHoldMessage)
        writer.name("unReadMessageIds")
        nullableListOfStringAdapter.toJson(writer, value.unReadMessageIds)
        writer.name("onHoldMessageIds")
        nullableListOfStringAdapter.toJson(writer, value.onHoldMessageIds)
        writer.endObject()
    }

    /**
     * The capacity of 33 is the exact length of the result: 21 characters of prefix, 11 of class
     * name and one parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("MessageInfo")
        append(')')
    }
}
