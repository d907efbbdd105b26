/*
 * Emits SupportCanceledNavigationAction for every SupportRequestFailed it receives and ignores the
 * failure's contents, so every failure leads to the same action downstream.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.navigation.SupportCanceledNavigationAction
import net.quaritor.sabhalib.data.support.SupportRequestFailed

internal class SupportCanceledNavigationMapper (
    private val collector: FlowCollector<Any>
): FlowCollector<SupportRequestFailed> {

    override suspend fun emit(value: SupportRequestFailed) {
        collector.emit(SupportCanceledNavigationAction)
    }
}
