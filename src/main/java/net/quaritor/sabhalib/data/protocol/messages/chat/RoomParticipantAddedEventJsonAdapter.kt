/*
 * Converts a RoomParticipantAddedEvent to and from a JSON object with the keys id, body, typ and
 * knd. The nested body object is read and written by the RoomParticipantAddedEventBody adapter
 * obtained from Moshi, so a missing roomId or participants array inside it fails there, before
 * this adapter checks its own keys. Unknown keys at this level are skipped, and all four known
 * keys are required and must be non-null.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class RoomParticipantAddedEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoomParticipantAddedEvent>() {
  /**
   * Indices 0 to 3 here drive the branches in fromJson, so adding or reordering a name means
   * updating the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
  	"id",
  	"body",
  	"typ",
  	"knd"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
  	emptySet(), "id")

  /**
   * Looking up by class lets Moshi return whichever adapter is registered for the body type,
   * rather than this adapter building one itself.
   */
  private val bodyAdapter: JsonAdapter<RoomParticipantAddedEventBody> =
      moshi.adapter(RoomParticipantAddedEventBody::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
  	emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
  	emptySet(), "knd")

  override fun fromJson(reader: JsonReader): RoomParticipantAddedEvent {
	reader.beginObject()
	var id: Int? = null
	var body: RoomParticipantAddedEventBody? = null
	var typ: MessageType? = null
	var knd: MessageKind? = null
	while (reader.hasNext()) {
	  when (reader.selectName(options)) {
		0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
		1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
			reader)
		2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
		3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
		-1 -> {
		  // Unknown name, skip it.
		  reader.skipName()
		  // skipValue also consumes a nested object or array whole, so an unknown key holding a
		  // structure does not leave the reader mid-value.
		  reader.skipValue()
		}
	  }
	}
	// Checking for missing keys only after endObject lets them arrive in any order.
	reader.endObject()
	return RoomParticipantAddedEvent(
  		id = id ?: throw Util.missingProperty("id", "id", reader),
  		body = body ?: throw Util.missingProperty("body", "body", reader),
  		typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
  		knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
  	)
  }

  override fun toJson(writer: JsonWriter, value_: RoomParticipantAddedEvent?) {
	if (value_ == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
	writer.name("id")
	intAdapter.toJson(writer, value_.id)
	writer.name("body")
	bodyAdapter.toJson(writer, value_.body)
	writer.name("typ")
	typAdapter.toJson(writer, value_.typ)
	writer.name("knd")
	kndAdapter.toJson(writer, value_.knd)
	writer.endObject()
  }

  /**
   * 21 characters of prefix, 25 of the class name and 1 parenthesis give the capacity of 47.
   */
  override fun toString(): String = buildString(47) {
  	append("GeneratedJsonAdapter(").append("RoomParticipantAddedEvent").append(')') 
  }
}
