package app.comm2;

import app.comm.MessageHandler;

import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Source of a stream of messages.
 */
public interface CommMessageSource extends MessageHandler {

    /**
     * Get the channel of messages produced by this source.
     */
    ReceiveChannel<AndroidSender> receiveMessages();
}
