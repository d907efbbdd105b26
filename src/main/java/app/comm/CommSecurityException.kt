/*
 * SecurityException for comm failures, built from a message or a cause.
 */
package app.comm

class CommSecurityException : SecurityException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
