package net.quaritor.sabhalib.aidlproxy

/**
 * Told when the client behind a proxy has died, so it can drop that proxy.
 */
interface ServiceObserverProxyOwner {
    fun onDeadObject(observer: SabhaCallServiceObserverProxy)

    fun onDeadObject(observer: SabhaChatServiceObserverProxy)

    fun onDeadObject(observer: CallFlowsProvider)
}
