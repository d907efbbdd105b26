/*
 * Closes a Closeable without losing an earlier failure: with no cause a close error propagates
 * unchanged, otherwise it is added to the cause as suppressed and swallowed. Null closeables are
 * skipped.
 */
package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class Closeables {
    public static final void closeAndSuppress(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                }  catch (Throwable closeFailure) {
                    ExceptionsKt.addSuppressed(cause, closeFailure);
                }
            }
        } catch (Throwable failure) {
            // close() declares IOException; pass it on without wrapping
            throw rethrow(failure);
        }
    }

    /**
     * The erased cast throws any Throwable unchanged; the return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
