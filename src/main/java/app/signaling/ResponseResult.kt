package app.signaling

import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage

/**
 * Outcome of a signaling request. A [ResponseSuccess] carries the server's
 * response; any other result counts as a failure.
 */
sealed class ResponseResult

/** The server answered the request with [response]. */
class ResponseSuccess(val response: ResponseSignalingMessage) : ResponseResult()

/** The request got no usable response. */
object ResponseFailure : ResponseResult()

/** The result of a request whose success carries a response of type [T]. */
typealias ApiResult<T> = ResponseResult
