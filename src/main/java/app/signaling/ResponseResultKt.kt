package app.signaling

import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

/** Convenience: returns the underlying response if it succeeded, null on failure. */
fun ResponseResult.responseOrNull(): ResponseSignalingMessage? = (this as? ResponseSuccess)?.response

/** Strict variant: unwraps success, throws [TransportException] on failure. */
@Throws(TransportException::class)
fun ResponseResult.requireResponse(): ResponseSignalingMessage =
    /**
     * Every result other than ResponseSuccess throws the same fixed message, so no failure detail
     * reaches the caller.
     */
    when (this) {
        is ResponseSuccess -> response
        else -> throw TransportException("Got failure response")
    }
