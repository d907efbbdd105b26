package net.quaritor.sabhalib.aidlproxy

import net.quaritor.sabhalib.aidl.call.flow.ICallFlowsProvider

/**
 * The call flows binder handed to the hosting app; doCleanup stops every collection it started.
 */
abstract class CallFlowsProvider : ICallFlowsProvider.Stub() {
    abstract fun doCleanup()
}
