package app.comm

import l2.CommMessageRouter

object CommMessageHandlerFactory {
    fun create(commMessages: Map<Short?, @JvmSuppressWildcards Supplier<CommMessage>>)
            = CommMessageRouter(commMessages)
}
