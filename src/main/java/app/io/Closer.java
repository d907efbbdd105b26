package app.io;

public abstract class Closer {
    /**
     * Closes the given closeable; what close throws is passed on unchanged, checked or not.
     */
    public static final void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception failure) {
            Closer.<RuntimeException>rethrow(failure);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
