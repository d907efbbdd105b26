/*
 * Converts a ChatTypingResponse to and from a JSON object with the keys id, status, typ and knd.
 * fromJson collects each known key into a nullable local, skips unknown keys, and builds the
 * response only once the object is closed, throwing if any key was absent or null. toJson writes
 * the four keys in a fixed order through the same adapters.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class ChatTypingResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatTypingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
  	"id",
  	"status",
  	"typ",
  	"knd"
  )

  /**
   * This one Int adapter serves both id and status, so a change to how integers are read affects
   * both fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
  	emptySet(), "id")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
  	emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
  	emptySet(), "knd")

  override fun fromJson(reader: JsonReader): ChatTypingResponse {
	reader.beginObject()
	var id: Int? = null
	var status: Int? = null
	var typ: MessageType? = null
	var knd: MessageKind? = null
	while (reader.hasNext()) {
	  when (reader.selectName(options)) {
		0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
		// A null status throws rather than falling back to a default code.
		1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
			reader)
		2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
		3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
		-1 -> {
		  // Unknown name, skip it.
		  reader.skipName()
		  reader.skipValue()
		}
	  }
	}
	reader.endObject()
	return ChatTypingResponse(
  		id = id ?: throw Util.missingProperty("id", "id", reader),
  		status = status ?: throw Util.missingProperty("status", "status", reader),
  		typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
  		knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
  	)
  }

  /**
   * A null value throws instead of writing JSON null, so callers that need null must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ChatTypingResponse?) {
	if (value_ == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
	writer.name("id")
	intAdapter.toJson(writer, value_.id)
	writer.name("status")
	intAdapter.toJson(writer, value_.status)
	writer.name("typ")
	typAdapter.toJson(writer, value_.typ)
	writer.name("knd")
	kndAdapter.toJson(writer, value_.knd)
	writer.endObject()
  }

  /**
   * 21 characters of prefix, 18 of the class name and 1 parenthesis give the capacity of 40.
   */
  override fun toString(): String = buildString(40) {
  	append("GeneratedJsonAdapter(").append("ChatTypingResponse").append(')') 
  }
}
