package continuation

import functions.BinaryFunction
import intrinsics.createUnintercepted
import intrinsics.intercepted

/**
 * Starts coroutine with the given [receiver].
 * This function creates and starts a new, fresh instance of suspendable computation each time it is invoked.
 */
fun BinaryFunction<Any?, Continuation<Any?>,Any?>.startCoroutine(
    receiver: Any?, completion: Continuation<Any?>
) {
    // Created unintercepted, wrapped by the context's interceptor, then resumed with Unit to start
    // the body.
    createUnintercepted(this, receiver, completion)
        .intercepted()
        .resumeWith(Result.success(Unit))
}
