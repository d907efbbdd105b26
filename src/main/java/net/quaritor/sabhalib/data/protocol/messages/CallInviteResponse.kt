package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import protocol.MessageKind
import protocol.MessageType

/**
 * Represents the response to a Call Invite request.
 */
@JsonClass(generateAdapter = true)
internal data class CallInviteResponse(
    override val id: Int,
    val body: CallInviteResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val src: RouteEndpoint?,
    val dst: RouteEndpoint?,
) : ResponseSignalingMessage, MayContainSource
