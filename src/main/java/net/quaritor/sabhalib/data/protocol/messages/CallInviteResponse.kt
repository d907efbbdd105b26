package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Represents the response to a Call Invite request.
 */
@JsonClass(generateAdapter = true)
data class CallInviteResponse(
    override val id: Int,
    val body: CallInviteResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val source: RouteEndpoint?,
    val dst: RouteEndpoint?,
) : ResponseSignalingMessage, MayContainSource
