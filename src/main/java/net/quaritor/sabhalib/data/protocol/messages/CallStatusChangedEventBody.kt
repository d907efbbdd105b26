/*
 * Call status payload pairing a CallStatus with a call id, neither nullable.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.CallStatus

@JsonClass(generateAdapter = true)
data class CallStatusChangedEventBody(
    val callStatus : CallStatus,
    val callId : String)
