/*
 * Holds the payload of a setup request: message name and type, source and destination end points,
 * priority and content. equals, hashCode and toString are written by hand over all six properties,
 * which gives this plain class value equality.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/*
{
  "name": "setup",
  "type": "request",
  "src": {
    "realm": "...",
      "scope": "asset",
      "id": "android-200"
  },
  "dst": {
    "realm": "...",
      "scope": "connector",
      "id": "connector-1"
  },
  "priority": "normal",
  "content": {...}
}
*/

@JsonClass(generateAdapter = true)
class SetupRequestPayload(
  override val name: MessageName,
  override val type: MessageType,
  val src: MessageEndPoint,
  val dst: MessageEndPoint,
  val priority: MessagePriority,
  val content: SetupRequestContent
) : IPayload {

  /**
   * Two payloads are equal only when all six properties are equal; an object of any other class is
   * never equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SetupRequestPayload) return false

    if (name != other.name) return false
    if (type != other.type) return false
    if (src != other.src) return false
    if (dst != other.dst) return false
    if (priority != other.priority) return false
    if (content != other.content) return false

    return true
  }

  /**
   * Folds the six property hashes in the same order as equals, multiplying by 31, so equal
   * payloads always hash alike.
   */
  override fun hashCode(): Int {
    var result = name.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + src.hashCode()
    result = 31 * result + dst.hashCode()
    result = 31 * result + priority.hashCode()
    result = 31 * result + content.hashCode()
    return result
  }

  override fun toString(): String {
    return "SetupRequestPayload(name=$name, type=$type, src=$src, dst=$dst, priority=$priority, content=$content)"
  }
}
