/*
 * Error reply envelope where id and payload satisfy ISignalingResponseMessage and version, agent,
 * timeStamp and realm are required plain fields; Moshi maps it through
 * ErrorResponseMessageJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class ErrorResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String,
    val timeStamp: Long,
    val realm: String,
    override val payload: ErrorResponsePayload
) : ISignalingResponseMessage
