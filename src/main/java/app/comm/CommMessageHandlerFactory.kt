/*
 * Wraps the Int-keyed message supplier map in a new CommMessageRouter.
 */
package app.comm

import java.util.function.Supplier
import message.CommMessageRouter

object CommMessageHandlerFactory {
    fun create(commMessages: Map<Int, @JvmSuppressWildcards Supplier<CommMessage>>)
            = CommMessageRouter(commMessages)
}
