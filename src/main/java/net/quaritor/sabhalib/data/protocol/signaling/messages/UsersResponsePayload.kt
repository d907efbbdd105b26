/*
 * Holds the object that UsersResponseMessage carries under its payload key: seven required
 * properties, with the JsonClass annotation having Moshi look for an adapter class named
 * UsersResponsePayloadJsonAdapter in this package.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class UsersResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: UsersResponseContent,
    override val status: Int,
) : IPayload, IContainsStatus
