package app.io2;

import kotlin.ExceptionsKt;

import app.io.Closer;

/**
 * Static methods related to {@link AutoCloseable}.
 */
public abstract class CloseableUtil {

  /**
   * Close {@link AutoCloseable}; a {@code Throwable} thrown during the
   * {@code close} call is added as suppressed to the given
   * {@code throwable} if it's not {@code null}. If {@code throwable} is {@code null} then
   * {@code closeable} is closed directly and whatever the close call throws is rethrown.
   */
  public static final void closeQuietly(AutoCloseable closeable,
                                        Throwable throwable) {
    // A null closeable is a no-op.
    if (closeable != null) {
      if (throwable == null) {
        Closer.close(closeable);
      } else {
        // With a pending throwable, a close failure is attached to it instead of replacing it, so
        // the original error stays primary.
        try {
          Closer.close(closeable);
        } catch (Throwable e) {
          ExceptionsKt.addSuppressed(throwable, e);
        }
      }
    }
  }

}
