/*
 * Casts each incoming message to CommMuxMessage and queues its non-null payload on an unbounded
 * channel, which receiveMessages hands out.
 */
package app.comm2

import app.comm.BaseClient
import app.comm.CommMessage
import kotlinx.coroutines.channels.Channel

class MessageChannelHandler : CommMessageSource {

    private val messages = Channel<AndroidSender>(Channel.UNLIMITED)
    private val messageStream = messages

    override fun handle(message: CommMessage, commClient: BaseClient) =
        dispatch(message as CommMuxMessage, commClient)

    override fun receiveMessages(): Channel<AndroidSender> = messageStream

    fun dispatch(message: CommMuxMessage, commClient: BaseClient) {
        val sender = message.payload
        // Unlimited capacity means trySend does not fail for lack of space; null payloads are
        // dropped.
        if (sender != null) messages.trySend(sender)
    }
}
