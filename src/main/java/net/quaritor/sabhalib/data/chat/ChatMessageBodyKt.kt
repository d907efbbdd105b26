/*
 * Turns the per-user delivery records of a chat message into status models for display, and merges
 * two copies of those records. resolveStatusModel picks the status for one user, and the other
 * conversions build on it. mergeStatusMaps combines local and remote maps entry by entry through
 * mergeStatusBodies.
 */
@file:JvmName("ChatMessageBodyKt")

package net.quaritor.sabhalib.data.chat

import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel

/**
 * A read entry yields ChatMessageRead even if received is false, and received alone yields
 * ChatMessageReceived. A null map, a missing user or an entry with both flags false yields
 * ChatMessageSent.
 */
fun Map<String, ChatMessageStatusBody>?.resolveStatusModel(userId: String): ChatMessageStatusModel =
    when {
        this == null -> ChatMessageSent
        else -> this[userId]?.takeIf { it.received || it.read }?.let {
            if (it.read) ChatMessageRead else ChatMessageReceived
        } ?: ChatMessageSent
    }

fun ChatMessageBody.resolveBodyStatusModel(userId: String): ChatMessageStatusModel = messageStatuses.resolveStatusModel(userId)

/**
 * Each key is resolved against its own entry in this map; a null map gives an empty mutable map.
 */
fun Map<String, ChatMessageStatusBody>?.toStatusModelMap(): MutableMap<String, ChatMessageStatusModel> =
    (this ?: emptyMap()).keys.associateWithTo(mutableMapOf()) { key -> resolveStatusModel(key) }

/**
 * Neither input map is modified; a key present in only one map keeps that map's value.
 */
fun mergeStatusMaps(
    localStatusMap: Map<String, ChatMessageStatusBody>?,
    remoteStatusMap: Map<String, ChatMessageStatusBody>?,
): MutableMap<String, ChatMessageStatusBody> {
    // Start with local statuses as the base
    val mergedStatusMap = (localStatusMap ?: emptyMap()).toMutableMap()

    // Merge remote statuses, combining entries present in both maps.
    (remoteStatusMap ?: emptyMap()).forEach { (statusKey, statusValue) ->
        mergedStatusMap.merge(
            statusKey,
            statusValue,
            ChatMessageStatusBody::mergeStatusBodies,
        )
    }

    return mergedStatusMap
}

/**
 * Flags combine with OR and times with the maximum, so neither side can undo the other: local
 * (received, 100, unread, 0) merged with remote (received, 90, read, 120) gives (received, 100,
 * read, 120).
 */
private fun ChatMessageStatusBody.mergeStatusBodies(other: ChatMessageStatusBody): ChatMessageStatusBody =
    ChatMessageStatusBody(
        received || other.received,
        maxOf(receivedTime, other.receivedTime),
        read || other.read,
        maxOf(readTime, other.readTime),
    )
