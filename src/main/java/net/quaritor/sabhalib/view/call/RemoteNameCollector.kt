/*
 * Switches the activity to text chat with the given remote name, or resets text chat when the name
 * is null.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

internal class RemoteNameCollector(
    private val activity: CallActivity
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        handleRemoteName(value)
    }

    private fun handleRemoteName(remoteName: String?) {
        when (remoteName) {
            null -> {
                activity.resetTextChatOf()
            }
            else -> {
                activity.switchToTextChatOf(remoteName)
            }
        }
    }
}
