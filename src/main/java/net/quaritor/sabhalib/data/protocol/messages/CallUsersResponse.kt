package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * The adapter writes typ and knd through knd and typ, so these getters must keep
 * returning them.
 */
@JsonClass(generateAdapter = true)
data class CallUsersResponse(
    override val id: Int,
    val body: CallUsersResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : ResponseSignalingMessage
