/*
 * Wraps an exception as a Kotlin no-argument function whose invoke builds the failure text on
 * demand.
 */
package app.signaling;

import kotlin.jvm.functions.Function0;

public final class RequestFailureMessage implements Function0 {
    final Exception exception;

    public RequestFailureMessage(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        // An exception with a null message gives "Request failed: null".
        return "Request failed: " + this.exception.getMessage();
    }
}
