/*
 * Persists session bookkeeping in one private shared-preferences file, so it survives process
 * restarts and can be read back later. Each property reads its key on every access, with a default
 * when the key is absent, and writes through an editor. Support request state is split across
 * three keys that the getter reassembles, and the chat room is reduced to one boolean flag.
 */
package app.appstate

import android.content.Context
import android.content.SharedPreferences
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.data.chat.ChatRoomNotStarted
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.support.SupportRequestInactive
import net.quaritor.sabhalib.data.support.SupportRequestRecovering
import net.quaritor.sabhalib.data.support.SupportRequestState
import net.quaritor.sabhalib.data.support.SupportRequestSubmitting
import net.quaritor.sabhalib.data.support.pendingOrActiveQueueId
import net.quaritor.sabhalib.data.support.typeOrdinalOf

/**
 * Typed wrapper over [Context.getSharedPreferences] for session bookkeeping:
 * support request state, chat room state, active call id, call notification channel index,
 * and crash-report timestamps.
 */
class ContextPreferences (context: Context) : SupportSessionStore {
    private val prefsName = "file_name_preferences_sabha_context_service"
    /**
     * The same file is read and written by every member, so all keys below share one namespace.
     */
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    private val activeSupportKey = "ActiveSupportPrefKey"
    private val supportPendingKey = "IsSupportPendingPrefKey"
    private val supportQueueIdKey = "SupportQueueIdPrefKey"
    private val activeRoomKey = "ActiveRoomPrefKey"
    private val activeCallIdKey = "ActiveCallIdPrefKey"
    private val callChannelIndexKey = "preference_call_notification_channel_index"
    private val lastCrashReportKey = "LastCrashReportTimeKey"

    /** Time of the last crash report; written synchronously. */
    override var lastUpdated: Long
        get() = prefs.getLong(lastCrashReportKey, 0L)
        set(value) {
            // commit() blocks until the value is on disk, unlike the apply() calls elsewhere,
            // which write in the background.
            prefs.edit().apply {
                putLong(lastCrashReportKey, value)
                commit()
            }
        }

    /** Marks whether a chat room is active, so [chatRoomState] reports it as recovering. */
    override fun setActive(active: Boolean) {
        prefs.edit().apply {
            putBoolean(activeRoomKey, active)
            apply()
        }
    }

    override var sessionId: String?
        get() = prefs.getString(activeCallIdKey, null)
        set(value) {
            prefs.edit().apply {
                putString(activeCallIdKey, value)
                apply()
            }
        }

    /**
     * The count is stored under the call notification channel index key, so both names refer to
     * one stored value.
     */
    override var unreadCount: Int
        get() = prefs.getInt(callChannelIndexKey, 0)
        set(value) {
            prefs.edit().apply {
                putInt(callChannelIndexKey, value)
                apply()
            }
        }

    /**
     * Only two states come back from storage: true gives RecoveringChatRoom, and false or a
     * missing key gives ChatRoomNotStarted.
     */
    override val chatRoomState: ChatRoomState
        get() = if (prefs.getBoolean(activeRoomKey, false)) RecoveringChatRoom else ChatRoomNotStarted

    override var requestState: SupportRequestState
        get() {
            // -1 marks the key as absent. If the ordinal does not resolve to a SupportType, the
            // request counts as inactive, whatever the other two keys hold.
            val typeOrdinal = prefs.getInt(activeSupportKey, -1)
            val queueId = prefs.getInt(supportQueueIdKey, -1)
            val type = SupportType.fromOrdinal(typeOrdinal)
            // The order matters: type is checked first, so the pending flag only chooses between
            // Submitting and Recovering. For example, type ordinal 1, pending true and queue 7
            // read back as SupportRequestSubmitting(7, type); with pending false they read back as
            // SupportRequestRecovering(7, type).
            return when {
                type == null -> SupportRequestInactive
                prefs.getBoolean(supportPendingKey, false) -> SupportRequestSubmitting(queueId, type)
                else -> SupportRequestRecovering(queueId, type)
            }
        }
        set(value) {
            prefs.edit().apply {
                // All three keys go into one editor, so they are written together.
                putInt(activeSupportKey, value.typeOrdinalOf)
                putBoolean(supportPendingKey, value is SupportRequestSubmitting)
                // A state with no queue id is stored as -1, the same value the getter uses when
                // the key is absent.
                putInt(supportQueueIdKey, value.pendingOrActiveQueueId ?: -1)
                apply()
            }
        }
}
