/*
 * Converts ChatRoomBody to and from a JSON object with the short keys "id", "dm", "pcts", "rt" and
 * "sc", using one delegate adapter from the supplied Moshi for each property. fromJson gathers the
 * values in a loop and keeps a bit mask of which defaulted fields ("rt" and "sc") arrived. If both
 * arrived, it calls the constructor directly. If either is missing, it calls a defaults
 * constructor found by reflection and cached in constructorRef. toJson writes all five keys in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class ChatRoomBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatRoomBody>() {
  /**
   * The index selectName returns for each name must match the when branches in fromJson, so
   * reordering this list means renumbering those branches; any unlisted name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "dm", "pcts", "rt", "sc")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, emptySet(),
    "roomId"
  )

  private val displayMessageAdapter: JsonAdapter<ChatMessageBody?> =
    moshi.adapter(
      ChatMessageBody::class.java,
      emptySet(), "displayMessage"
    )

  private val participantsAdapter: JsonAdapter<Set<String>> =
    moshi.adapter(
      Types.newParameterizedType(Set::class.java, String::class.java),
      emptySet(),
      "participants"
    )

  private val roomTypeAdapter: JsonAdapter<RoomType> = moshi.adapter(
    RoomType::class.java, emptySet(),
    "roomType"
  )

  private val supportChannelAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.java, emptySet(),
    "supportChannel"
  )

  @Volatile
  private var constructorRef: Constructor<ChatRoomBody>? = null

  /**
   * Capacity 34 is the exact length of the result: 21 for the prefix, 12 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ChatRoomBody").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatRoomBody {
    var roomId: String? = null
    var displayMessage: ChatMessageBody? = null
    var participants: Set<String>? = null
    var roomType: RoomType? = null
    // A placeholder only: when "sc" is absent, bit 4 stays set and the constructor supplies its
    // own default instead.
    var supportChannel: Int = 0
    // -1 has every bit set; a present "rt" clears bit 3 and a present "sc" clears bit 4.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for "id" fails at once, while an absent "id" is reported after the loop by
          // missingProperty.
          roomId = roomIdAdapter.fromJson(reader)
            ?: throw unexpectedNull("roomId", "id", reader)
        }
        1 -> {
          // "dm" gets no null check, so both an explicit null and an absent key leave
          // displayMessage null.
          displayMessage = displayMessageAdapter.fromJson(reader)
        }
        2 -> {
          participants = participantsAdapter.fromJson(reader)
            ?: throw unexpectedNull("participants", "pcts", reader)
        }
        3 -> {
          roomType = roomTypeAdapter.fromJson(reader)
            ?: throw unexpectedNull("roomType", "rt", reader)
          // and -9 clears bit 3 only after a non-null value was read, so a cleared bit guarantees
          // roomType is set.
          mask0 = mask0 and -9
        }
        4 -> {
          supportChannel = supportChannelAdapter.fromJson(reader)
            ?: throw unexpectedNull("supportChannel", "sc", reader)
          mask0 = mask0 and -17
        }
        -1 -> {
          // Unknown keys and their values are skipped rather than rejected; a repeated known key
          // overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 3 and 4 cleared is -25, so this branch runs only when both "rt" and "sc"
    // appeared. With only "rt" present, mask0 is -9 and the reflective path is taken. The cast of
    // roomType cannot fail here because bit 3 was cleared.
    if (mask0 == -25) {
      // We know all parameters for the constructor
      @Suppress("UNCHECKED_CAST") return ChatRoomBody(
        roomId = roomId ?: throw missingProperty("roomId", "id", reader),
        displayMessage = displayMessage,
        participants = participants ?: throw missingProperty("participants", "pcts", reader),
        roomType = roomType as RoomType,
        supportChannel = supportChannel
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ChatRoomBody> = this.constructorRef
        ?: ChatRoomBody::class.java.getDeclaredConstructor(
          String::class.java, ChatMessageBody::class.java, Set::class.java, RoomType::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // The last two arguments are the mask, whose set bits mark which parameters take their
      // defaults, and null for the marker parameter. Required fields are still checked, "id"
      // before "pcts".
      return localConstructor.newInstance(
          roomId ?: throw missingProperty("roomId", "id", reader),
          displayMessage,
          participants ?: throw missingProperty("participants", "pcts", reader),
          roomType,
          supportChannel,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: ChatRoomBody?) {
    // A null value is rejected, not written as JSON null.
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    roomIdAdapter.toJson(writer, `value_`.roomId)
    writer.name("dm")
    displayMessageAdapter.toJson(writer, `value_`.displayMessage)
    writer.name("pcts")
    participantsAdapter.toJson(writer, `value_`.participants)
    writer.name("rt")
    roomTypeAdapter.toJson(writer, `value_`.roomType)
    writer.name("sc")
    supportChannelAdapter.toJson(writer, `value_`.supportChannel)
    writer.endObject()
  }

}
