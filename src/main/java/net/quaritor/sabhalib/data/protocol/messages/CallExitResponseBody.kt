/*
 * Body of a call exit response: the room and call identifiers.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CallExitResponseBody(
  public val roomId: String,
  public val callId: String,
)
