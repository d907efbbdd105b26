/*
 * A Moshi adapter for RouteEndpoint using the short keys pid, cid and sid. fromJson records in a
 * bitmask which keys appeared. If all three appear it calls the constructor directly; otherwise it
 * calls the defaults-aware constructor, found by reflection and cached in constructorRef. toJson
 * always writes all three keys.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RouteEndpointJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RouteEndpoint>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pid", "cid", "sid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  @Volatile
  private var constructorRef: Constructor<RouteEndpoint>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RouteEndpoint").append(')') } 

  override fun fromJson(reader: JsonReader): RouteEndpoint {
    var userId: String? = null
    var connectionId: String? = null
    var serverId: String? = null
    // -1 sets every bit. Bit 0 stands for userId, bit 1 for connectionId and bit 2 for serverId,
    // and each bit is cleared when its key is read, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            userId = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000001.inv()
          }
        1 -> {
            connectionId = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000002.inv()
          }
        2 -> {
            serverId = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000004.inv()
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 is -1 with the low three bits cleared, meaning all keys were seen. For example,
    // if only pid is present, mask0 is 0xFFFFFFFE, so the reflective path gives cid and sid their
    // defaults.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      return RouteEndpoint(
          userId = userId,
          connectionId = connectionId,
          serverId = serverId
      )
    } else {
      // The reflective lookup normally runs once. @Volatile makes the cached constructor visible
      // across threads; concurrent first calls may each look it up, and any result works.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<RouteEndpoint> = this.constructorRef ?: RouteEndpoint::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the constructor which parameters take defaults, and the trailing null fills
      // its marker parameter.
      return localConstructor.newInstance(userId, connectionId, serverId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: RouteEndpoint?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pid")
    stringAdapter.toJson(writer, value.userId)
    writer.name("cid")
    stringAdapter.toJson(writer, value.connectionId)
    writer.name("sid")
    stringAdapter.toJson(writer, value.serverId)
    writer.endObject()
  }
}
