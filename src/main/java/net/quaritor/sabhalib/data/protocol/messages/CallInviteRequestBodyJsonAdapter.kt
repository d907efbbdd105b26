/*
 * Converts CallInviteRequestBody to and from JSON while honouring the class's default parameter
 * values. During reading, each key that has a default clears one bit in a mask. If all three
 * defaulted keys were present, the constructor is called directly. Otherwise the Kotlin synthetic
 * defaults constructor is looked up by reflection, cached, and given the mask, so that absent
 * fields take their declared defaults. Writing passes all five fields to their adapters, including
 * callMode and iceServers when they are null.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import org.webrtc.PeerConnection
import net.quaritor.sabhalib.signaling.protocol.CallMode

public class CallInviteRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallInviteRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "callId",
      "silentInvite", "callMode", "iceServers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "silentInvite")

  /**
   * These adapters are nullable, so a JSON null for callMode or iceServers is stored as null. By
   * contrast, a null for roomId, callId or silentInvite throws.
   */
  private val nullableCallModeAdapter: JsonAdapter<CallMode?> =
      moshi.adapter(CallMode::class.java, emptySet(), "callMode")

  private val nullableListOfIceServerAdapter: JsonAdapter<List<PeerConnection.IceServer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PeerConnection.IceServer::class.java), emptySet(), "iceServers")

  /**
   * Holds the defaults constructor after its first reflective lookup, so later reads skip
   * getDeclaredConstructor. It is volatile so that a value stored by one thread is visible to
   * others.
   */
  @Volatile
  private var constructorRef: Constructor<CallInviteRequestBody>? = null

  override fun fromJson(reader: JsonReader): CallInviteRequestBody {
    // The false value only keeps the local initialised. When silentInvite is absent, the defaults
    // constructor supplies the declared default instead.
    var silentInvite: Boolean = false
    var roomId: String? = null
    var callId: String? = null
    var callMode: CallMode? = null
    var iceServers: List<PeerConnection.IceServer>? = null
    reader.beginObject()
    // All bits start set. Bits 2, 3 and 4 match the parameter positions of silentInvite, callMode
    // and iceServers, and a set bit tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
            "roomId", reader)
        1 -> callId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId",
            "callId", reader)
        2 -> {
          silentInvite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silentInvite",
              "silentInvite", reader)
          // Clears bit 2, marking silentInvite as present.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          callMode = nullableCallModeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          iceServers = nullableListOfIceServerAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, which is reached only when all three
    // defaulted keys were read. For example, input with roomId, callId and only callMode clears
    // just bit 3. That leaves mask0 at 0xfffffff7, so the reflective path fills silentInvite and
    // iceServers with their defaults.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CallInviteRequestBody(
          roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
          callId = callId ?: throw Util.missingProperty("callId", "callId", reader),
          silentInvite = silentInvite,
          callMode = callMode,
          iceServers = iceServers
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CallInviteRequestBody> = this.constructorRef ?:
          CallInviteRequestBody::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, CallMode::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments are evaluated before newInstance runs, so a missing roomId or callId throws
      // missingProperty before the constructor is invoked. The trailing null fills the marker
      // slot.
      return localConstructor.newInstance(
          roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
          callId ?: throw Util.missingProperty("callId", "callId", reader),
          silentInvite,
          callMode,
          iceServers,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CallInviteRequestBody?) {
    // A null body is rejected, so nullable positions need the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    stringAdapter.toJson(writer, value.roomId)
    writer.name("callId")
    stringAdapter.toJson(writer, value.callId)
    writer.name("silentInvite")
    booleanAdapter.toJson(writer, value.silentInvite)
    writer.name("callMode")
    nullableCallModeAdapter.toJson(writer, value.callMode)
    writer.name("iceServers")
    nullableListOfIceServerAdapter.toJson(writer, value.iceServers)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the 21-character prefix, 21 characters for CallInviteRequestBody and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CallInviteRequestBody").append(')')
    }
}
