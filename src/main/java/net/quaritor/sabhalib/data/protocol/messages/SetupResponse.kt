/*
 * Defines the setup response message: an id, a status, a type, a kind and a required
 * SetupResponseBody, with id, status, typ and knd overriding ResponseSignalingMessage.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class SetupResponse(
    override val id: Int,
    val body: SetupResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : ResponseSignalingMessage
