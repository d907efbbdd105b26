/*
 * Reads and writes ChatRoomUsersBody as a JSON object with the keys "roomId" and "participants",
 * passing each value to an adapter obtained from the supplied Moshi. Both properties are required
 * and have no defaults, so fromJson builds the object with a plain constructor call and needs
 * neither a mask nor reflection.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChatRoomUsersBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatRoomUsersBody>() {
  /**
   * selectName returns 0 for "roomId", 1 for "participants" and -1 otherwise, matching the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "participants")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, emptySet(),
    "roomId"
  )

  private val participantsAdapter: JsonAdapter<Set<String>> =
    moshi.adapter(
      Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
      "participants"
    )

  /**
   * 39 is the exact length of the result: 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ChatRoomUsersBody").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatRoomUsersBody {
    var roomId: String? = null
    var participants: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here; a key that never appears fails after the loop.
          roomId = roomIdAdapter.fromJson(reader)
            ?: throw unexpectedNull("roomId", "roomId", reader)
        }
        1 -> {
          participants = participantsAdapter.fromJson(reader)
            ?: throw unexpectedNull("participants", "participants", reader)
        }
        -1 -> {
          // Unknown keys are skipped, and a duplicate known key overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are missing, roomId is the one reported.
    return ChatRoomUsersBody(
        roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
        participants = participants ?: throw missingProperty("participants",
        "participants", reader)
      )
  }

  override fun toJson(writer: JsonWriter, `value_`: ChatRoomUsersBody?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, `value_`.roomId)
    writer.name("participants")
    participantsAdapter.toJson(writer, `value_`.participants)
    writer.endObject()
  }
}
