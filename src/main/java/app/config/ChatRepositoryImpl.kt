/*
 * Keeps chat configuration, support queues, a status string, the attachment config and the latest
 * room-to-channel mapping in state flows. Listener callbacks update them, and repository methods
 * read them. A configuration change also recomputes the attachment config, and queue-list payloads
 * are parsed from JSON with Moshi. The observe methods wrap these flows in small Flow classes
 * whose collectors turn each upstream value into chat settings or a queue's channel before
 * emitting. Until the first callbacks arrive, readers see the defaults.
 */
package app.config

import android.content.Context
import app.util2.MobileControlUris
import app.util2.zipPairs
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.aidl.getDefaultChatConfig
import net.quaritor.sabhalib.config.AttachmentConfig
import net.quaritor.sabhalib.data.support.SupportQueue
import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache

internal class ChatRepositoryImpl (
    private val context: Context
) : ChatRepository, ChatListener {
    private var inputCache: ChatInputCache? = null
    private val configFlow = MutableStateFlow(getDefaultChatConfig())
    private val attachmentConfigFlow = MutableStateFlow(DefaultAttachmentConfig.getDefaultConfig())
    /**
     * Starts with a fixed text; onError replaces it with the given name, and observeUnread emits
     * it.
     */
    private val statusFlow = MutableStateFlow("Not available")
    private val supportQueuesFlow = MutableStateFlow<List<SupportQueue>>(emptyList())
    /**
     * Holds only the most recent room and channel pair; each onStatusChanged overwrites it.
     */
    private val supportChannelFlow = MutableStateFlow<SupportChannel?>(null)

    private val moshi = Moshi.Builder().build()
    private val queueListAdapter = moshi.adapter<List<SupportQueue>>(
        Types.newParameterizedType(List::class.java, SupportQueue::class.java)
    )
    private val attachmentAdapter = moshi.adapter(AttachmentConfig::class.java)


    override fun observeMessages(): Flow<SabhaChatConfiguration> = configFlow

    override fun onInputCacheChanged(cache: ChatInputCache) {
        this.inputCache = cache
    }

    override fun observeUnread(): Flow<String> = statusFlow

    override fun onError(name: String) {
        statusFlow.value = name
    }

    /**
     * Each pair from zipPairs becomes ChatSettings through buildChatState; consecutive equal
     * settings are dropped.
     */
    override fun observeSupportQueue(): Flow<ChatSettings> {
        return ChatConfigFlow(
            zipPairs(configFlow, supportQueuesFlow),
            this
        ).distinctUntilChanged()
    }

    /**
     * Emits the channel of the queue whose id equals queueId, or null if no queue matches
     * (including when queueId is null and no queue id equals null).
     */
    override fun observeRoom(queueId: Int?): Flow<Int?> {
        return SupportQueueIdFlow(supportQueuesFlow, queueId).distinctUntilChanged()
    }

    override fun observeTyping(): Flow<List<SupportQueue>> = supportQueuesFlow

    override fun onConfigChanged(sabhaChatConfiguration: SabhaChatConfiguration) {
        configFlow.value = sabhaChatConfiguration
        // If parsing the attachments throws, the exception is swallowed and attachmentConfigFlow
        // keeps its previous value, while configFlow already holds the new configuration.
        try {
            applyAttachmentConfig(sabhaChatConfiguration.attachments)
        } catch (_: Exception) {
        }
    }

    override fun getSettings(): ChatSettings = buildChatState(configFlow.value, supportQueuesFlow.value)

    override fun getConnectionState(): StateFlow<AttachmentConfig> = attachmentConfigFlow

    override fun getInputCache(): ChatInputCache? = inputCache

    override fun resolveRoomId(roomId: String): Int? {
        val mapping = supportChannelFlow.value
        // The lookup only succeeds for the last reported room: after onStatusChanged("a", 3),
        // resolveRoomId("a") gives 3 and resolveRoomId("b") gives null.
        return if (mapping?.roomId == roomId) mapping.channel else null
    }

    override fun onStatusChanged(roomId: String, channel: Int) {
        supportChannelFlow.value = SupportChannel(roomId, channel)
    }

    override fun onSupportQueueList(payload: List<String>) {
        // Each string is parsed as a JSON list of queues; strings that parse to null are dropped
        // and the rest are concatenated. For example, payloads holding two queues and one queue
        // give a list of three. A malformed string throws out of this method and leaves the
        // previous list in place.
        supportQueuesFlow.value = payload.mapNotNull { queueListAdapter.fromJson(it) }.flatten()
    }

    private fun buildChatState(config: SabhaChatConfiguration, queues: List<SupportQueue>): ChatSettings {
        // Support counts as enabled only when the configuration allows it and at least one queue
        // is known, so an empty queue list disables support.
        return ChatSettings(config.isChatEnabled(), config.isSupportEnabled() && queues.isNotEmpty())
    }

    private fun applyAttachmentConfig(attachments: String?) {
        val parsed = attachments?.let { attachmentAdapter.fromJson(it) }
        // The parsed config is used only when it exists and MobileControlUris reports the
        // installed version as supported; otherwise the defaults are restored, replacing any
        // earlier parsed config.
        val shouldTrust = parsed != null && MobileControlUris.isSupportedVersion(context.packageManager)
        attachmentConfigFlow.value = if (shouldTrust) {
            parsed
        } else {
            DefaultAttachmentConfig.getDefaultConfig()
        }
    }

    private data class SupportChannel(
        val roomId: String,
        val channel: Int
    )

    private class SupportQueueIdFlow(
        private val flow: Flow<List<SupportQueue>>,
        private val queueId: Int?
    ) : Flow<Int?> {
        override suspend fun collect(collector: FlowCollector<Int?>) {
            flow.collect(SupportQueueIdCollector(collector, queueId))
        }

        private class SupportQueueIdCollector(
            private val delegate: FlowCollector<Int?>,
            private val queueId: Int?
        ) : FlowCollector<List<SupportQueue>> {
            override suspend fun emit(value: List<SupportQueue>) {
                // If several queues share the id, the first one in list order wins.
                val roomQueue = value.firstOrNull { it.id == queueId }
                delegate.emit(roomQueue?.channel)
            }
        }
    }

    private class ChatConfigFlow(
        private val flow: Flow<Pair<SabhaChatConfiguration, List<SupportQueue>>>,
        private val repository: ChatRepositoryImpl
    ) : Flow<ChatSettings> {
        override suspend fun collect(collector: FlowCollector<ChatSettings>) {
            flow.collect(ChatConfigCollector(collector, repository))
        }

        private class ChatConfigCollector(
            private val delegate: FlowCollector<ChatSettings>,
            private val repository: ChatRepositoryImpl
        ) : FlowCollector<Pair<SabhaChatConfiguration, List<SupportQueue>>> {
            override suspend fun emit(value: Pair<SabhaChatConfiguration, List<SupportQueue>>) {
                val (config, queues) = value
                val chatState = repository.buildChatState(config, queues)
                delegate.emit(chatState)
            }
        }
    }
}
