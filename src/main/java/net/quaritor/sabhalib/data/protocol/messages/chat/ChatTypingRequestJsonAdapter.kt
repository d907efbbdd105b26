/*
 * Converts a ChatTypingRequest to and from a JSON object with the keys id, body, typ and knd.
 * fromJson reads each member once, passes each known key to the adapter for its type, and builds
 * the request only after the closing brace, so all four keys must be present and non-null. toJson
 * writes the same keys in a fixed order with the same adapters, which are looked up from the Moshi
 * instance once, at construction.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.chat.TypingNotificationBody

public class ChatTypingRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatTypingRequest>() {
  /**
   * The index order must match the branches in fromJson: selectName returns 0 for id, 1 for body,
   * 2 for typ, 3 for knd and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
  	"id",
  	"body",
  	"typ",
  	"knd"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
  	"id")

  private val bodyAdapter: JsonAdapter<TypingNotificationBody> =
      moshi.adapter(TypingNotificationBody::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
  	emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
  	emptySet(), "knd")

  override fun fromJson(reader: JsonReader): ChatTypingRequest {
	reader.beginObject()
	var id: Int? = null
	var body: TypingNotificationBody? = null
	var typ: MessageType? = null
	var knd: MessageKind? = null
	while (reader.hasNext()) {
	  when (reader.selectName(options)) {
		// If a key appears twice, the later value replaces the earlier one, while a JSON null
		// throws at once.
		0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
		1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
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
	// A key absent from the object leaves its local at null, and the build throws here, naming
	// both the property and the JSON key.
	return ChatTypingRequest(
  		id = id ?: throw Util.missingProperty("id", "id", reader),
  		body = body ?: throw Util.missingProperty("body", "body", reader),
  		typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
  		knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
  	)
  }

  override fun toJson(writer: JsonWriter, value_: ChatTypingRequest?) {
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
   * The capacity of 39 is the exact length: 21 characters of prefix, 17 of the class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
  	append("GeneratedJsonAdapter(").append("ChatTypingRequest").append(')') 
  }
}
