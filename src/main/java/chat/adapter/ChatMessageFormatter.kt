/*
 * Turns a session-event chat message into a displayable item that pairs an icon resource id with a
 * localized sentence. buildMessage picks each half by event type in two separate when blocks. The
 * helpers look up the users named in the message through UserManager, by target id or by sender id
 * depending on the event, and shorten their names before putting them into strings. Unmapped event
 * types, or messages missing an id that the event needs, yield no item.
 */
package chat.adapter

import android.content.Context
import app.chat.items.SessionEventItem
import net.quaritor.sabhalib.signaling.protocol.UserType
import app.chat.users.UserManager
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.chat.SessionEventType
import kotlin.time.Duration.Companion.seconds

/**
 * Holds no state between calls beyond the injected context and user manager, so one instance can
 * format any number of messages.
 */
class ChatMessageFormatter(
    private val context: Context,
    private val userManager: UserManager,
) {

    // Returns null when either the icon or the text for the event cannot be resolved.
    suspend fun buildMessage(body: ChatMessageBody, roomType: RoomType?): SessionEventItem? {
        // The joined and removed icons depend on the target user, but the left icon depends on the
        // sender, because that event carries no target.
        val iconResId = when (body.eventType) {
            SessionEventType.SESSION_STARTED -> DimenResources.sessionStartedIcon
            SessionEventType.PARTICIPANT_JOINED -> getDeviceLabel(body)
            SessionEventType.PARTICIPANT_REMOVED -> getDeviceTypeResId(body)
            SessionEventType.PARTICIPANT_LEFT -> getDeviceResId(body)
            SessionEventType.CALL_STARTED -> DimenResources.callStartedIcon
            SessionEventType.CALL_ENDED -> DimenResources.callEndedIcon
            SessionEventType.MISSED_CALL -> DimenResources.missedCallIcon
            SessionEventType.SESSION_ENDED -> DimenResources.sessionEndedIcon
            SessionEventType.OWNER_CHANGED, SessionEventType.ROOM_TRANSFERRED -> DimenResources.ownerChangedIcon
            else -> null
        }

        // Each branch runs its own user lookups, separate from the icon step, so the same user may
        // be fetched twice. OWNER_CHANGED and ROOM_TRANSFERRED share an icon but get different
        // texts.
        val text = when (body.eventType) {
            SessionEventType.SESSION_STARTED -> context.getString(StringIds.sessionStartedText)
            SessionEventType.PARTICIPANT_JOINED -> buildNameLabel(body)
            SessionEventType.PARTICIPANT_REMOVED -> buildTwoNamesText(body)
            SessionEventType.PARTICIPANT_LEFT -> buildNameText(body)
            SessionEventType.CALL_STARTED -> context.getString(StringIds.callStartedText)
            SessionEventType.CALL_ENDED -> buildDurationText(body)
            SessionEventType.MISSED_CALL -> context.getString(StringIds.missedCallText)
            SessionEventType.SESSION_ENDED -> context.getString(StringIds.sessionEndedText)
            SessionEventType.OWNER_CHANGED -> buildSupportRequestText(body, roomType)
            SessionEventType.ROOM_TRANSFERRED -> buildNamedText(body)
            else -> null
        }

        // A text is still built when the icon is missing; both must be non-null to produce an
        // item.
        if (iconResId == null || text == null) return null
        return SessionEventItem(body, iconResId, text)
    }

    /**
     * Keeps the first 15 characters and appends an ellipsis. A 20-character name becomes 15
     * characters plus "…", while a name of exactly 15 characters is left unchanged.
     */
    private fun truncateName(name: String): String {
        return if (name.length > 15) name.take(15) + "…" else name
    }

    private fun buildDurationText(body: ChatMessageBody): String {
        // A null duration becomes 0 and a negative one is clamped to 0, so the string always gets
        // a non-negative Duration argument.
        val seconds = body.duration?.coerceAtLeast(0L) ?: 0L
        return context.getString(
            StringIds.durationText,
            seconds.seconds,
        )
    }

    /**
     * Device targets get the device icon, and every other user type falls through to the user
     * icon.
     */
    private suspend fun getDeviceLabel(body: ChatMessageBody): Int? {
        val targetId = body.targetId ?: return null
        val user = userManager.getUser(targetId)
        return when (user.type) {
            UserType.DEVICE -> DimenResources.participantJoinedDeviceIcon
            else -> DimenResources.participantJoinedUserIcon
        }
    }

    private suspend fun buildNameLabel(body: ChatMessageBody): String? {
        val targetId = body.targetId ?: return null
        val user = userManager.getUser(targetId)
        return context.getString(StringIds.nameLabel, truncateName(user.name))
    }

    private suspend fun getDeviceResId(body: ChatMessageBody): Int {
        val user = userManager.getUser(body.src)
        return when (user.type) {
            UserType.DEVICE -> DimenResources.participantLeftDeviceIcon
            else -> DimenResources.participantLeftUserIcon
        }
    }

    private suspend fun buildNameText(body: ChatMessageBody): String {
        val user = userManager.getUser(body.src)
        return context.getString(StringIds.nameText, truncateName(user.name))
    }

    /**
     * The same target name fills one of two strings: the support-request string when the room type
     * is SUPPORT_REQUEST, and the fallback for any other or a null room type.
     */
    private suspend fun buildSupportRequestText(body: ChatMessageBody, roomType: RoomType?): String? {
        val targetId = body.targetId ?: return null
        val user = userManager.getUser(targetId)
        val name = truncateName(user.name)
        return if (roomType == RoomType.SUPPORT_REQUEST) {
            context.getString(StringIds.supportRequestText, name)
        } else {
            context.getString(StringIds.supportRequestFallbackText, name)
        }
    }

    private suspend fun getDeviceTypeResId(body: ChatMessageBody): Int? {
        val targetId = body.targetId ?: return null
        val user = userManager.getUser(targetId)
        return when (user.type) {
            UserType.DEVICE -> DimenResources.participantRemovedDeviceIcon
            else -> DimenResources.participantRemovedUserIcon
        }
    }

    private suspend fun buildTwoNamesText(body: ChatMessageBody): String? {
        val targetId = body.targetId ?: return null
        // A single batch lookup covers both people. If target and sender share an id, the set
        // holds one id and both names come from that user.
        val users = userManager.getUsers(setOf(targetId, body.src))
        val srcName = users.find { it.id == body.src }?.name?.let { truncateName(it) }
        val targetName = users.find { it.id == targetId }?.name?.let { truncateName(it) }
        // The target's name goes first in the format arguments and the sender's second. If either
        // user is not found in the result, no text is produced.
        if (srcName != null && targetName != null) {
            return context.getString(StringIds.twoNamesText, targetName, srcName)
        }
        return null
    }

    private suspend fun buildNamedText(body: ChatMessageBody): String? {
        // Both the resource id and the target id must be present. The resource id is passed to the
        // string unchanged, and only the user name is truncated.
        val resourceId = body.resourceId ?: return null
        val targetId = body.targetId ?: return null
        val user = userManager.getUser(targetId)
        return context.getString(StringIds.namedText, resourceId, truncateName(user.name))
    }
}
