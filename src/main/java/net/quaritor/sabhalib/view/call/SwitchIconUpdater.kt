/*
 * Sets one of two images on the switch-to-text-chat button, chosen by each boolean the text-chat
 * state flow emits.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.DimenResources

internal class SwitchIconUpdater(private val activity: CallActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setSwitchIcon(value)
    }

    private suspend fun setSwitchIcon(active: Boolean) {
        // True picks dimenLowerB and false picks dimenLowerA; each emission replaces the image.
        val iconId = if (active) {
            DimenResources.dimenLowerB
        } else {
            DimenResources.dimenLowerA
        }
        activity.switchToTextChatButton.setImageResource(iconId)
    }
}
