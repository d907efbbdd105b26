/*
 * Turns the hosting app's integer flags into yes/no chat answers, where a flag counts only when it
 * equals 1, and @Parcelize generates the parcelling. Chat, audio and video each need isInstalled
 * and isEnabled to both be 1.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class SabhaChatConfiguration(
    private val isInstalled: Int,
    private val isEnabled: Int,
    private val supportChannel: Int,
    private val sessionTimeoutMillis: Long,
    private val isSrEnabled: Int = 0,
    val attachments: String? = null,
) : Parcelable {
    fun isChatEnabled(): Boolean = (1 == isInstalled) && (1 == isEnabled)

    /**
     * With supportChannel 2, audio is true and video false, so calls are still accepted; 0 or 1
     * accepts neither.
     */
    fun canAcceptCalls(): Boolean = canAcceptAudio() || canAcceptVideo()

    fun canAcceptVideo(): Boolean = (1 == isInstalled) && (1 == isEnabled) &&
            (3 == supportChannel)

    fun canAcceptAudio(): Boolean = (1 == isInstalled) && (1 == isEnabled) &&
            (3 == supportChannel || 2 == supportChannel)

    fun isSupportEnabled(): Boolean = 1 == isSrEnabled

    override fun toString(): String =
        "SabhaChatConfiguration(isInstalled=$isInstalled, isEnabled=$isEnabled, supportChannel=$supportChannel supportEnabled=$isSrEnabled)"
}

/**
 * Until the hosting app gives its configuration: chat not installed, support off.
 */
fun getDefaultChatConfig() = SabhaChatConfiguration(0, 0, 0, 0L)
