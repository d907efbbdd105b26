/*
 * Converts RoomJoinRequestBody to and from JSON through Moshi. fromJson reads roomId and callType
 * in any order through one String delegate and skips other keys; both keys must be present and
 * non-null. toJson writes both in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * API to parse and generate json code for [RoomJoinRequestBody]
 */
internal class RoomJoinRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomJoinRequestBody>() {

  /**
   * Index 0 is roomId and index 1 is callType in the when below.
   */
  private val options: Options =
    Options.of("roomId", "callType")

  /**
   * Shared by both properties; "roomId" only names the property for the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, emptySet(),
    "roomId"
  )

  override fun fromJson(reader: JsonReader): RoomJoinRequestBody {
    var roomId: String? = null
    var callType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          roomId = stringAdapter.fromJson(reader)
          if (roomId == null) {
            throw MoshiUtil.unexpectedNull(
              "roomId", "roomId",
              reader
            )
          }
        }

        1 -> {
          callType = stringAdapter.fromJson(reader)
          if (callType == null) {
            throw MoshiUtil.unexpectedNull(
              "callType", "callType",
              reader
            )
          }
        }
      }
    }
    reader.endObject()
    // Example: {"roomId":"a"} passes the loop but fails here with missingProperty for callType,
    // while {"roomId":"a","callType":null} fails earlier in branch 1.
    return RoomJoinRequestBody(
      roomId = roomId ?: throw MoshiUtil.missingProperty(
        "roomId", "roomId",
        reader
      ),
      callType = callType ?: throw MoshiUtil.missingProperty(
        "callType", "callType",
        reader
      )
    )
  }

  /**
   * A null body throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter,body: RoomJoinRequestBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    stringAdapter.toJson(writer,body.roomId)
    writer.name("callType")
    stringAdapter.toJson(writer,body.callType)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomJoinRequestBody").append(')')
    }
  }
}
