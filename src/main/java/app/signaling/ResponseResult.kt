package app.signaling

/**
 * Outcome of a signaling request. A [ResponseSuccess] carries the server's
 * response; any other result counts as a failure.
 */
sealed class ResponseResult
