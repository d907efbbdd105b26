/*
 * Maps RoomParticipantAddedEventContent to and from a JSON object with body, type and length keys.
 * The body value goes to the adapter Moshi supplies for RoomParticipantAddedEventBody, so nested
 * decoding and its missing-key errors surface from inside this adapter's fromJson call. All three
 * keys must be present with non-null values, and unknown keys are skipped.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

public class RoomParticipantAddedEventContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomParticipantAddedEventContent>() {
  /**
   * The order of these names decides the when branches 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

  private val bodyAdapter: JsonAdapter<RoomParticipantAddedEventBody> =
      moshi.adapter(RoomParticipantAddedEventBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * length is read as a primitive int and is not compared against the body or type here, so any
   * integer is accepted.
   */
  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "length")

  public override fun fromJson(reader: JsonReader): RoomParticipantAddedEventContent {
    var body: RoomParticipantAddedEventBody? = null
    var type: String? = null
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> body = bodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body", "body",
            reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type",
            reader)
        // If a key repeats, the last value wins; two "length" entries of 3 and then 5 leave 5.
        2 -> length = lengthAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length",
            "length", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomParticipantAddedEventContent(
        body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
        type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: RoomParticipantAddedEventContent?) {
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

  /**
   * 54 is 21 prefix characters plus 32 for the class name plus 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RoomParticipantAddedEventContent").append(')')
    }
}
