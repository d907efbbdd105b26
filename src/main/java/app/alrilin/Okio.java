/*
 * Wraps a raw Source into a buffered ByteSource through RealBufferedSource.
 */
package app.alrilin;

public abstract class Okio {
    public static final ByteSource buffer(Source source) {
        return RealBufferedSource.wrap(source);
    }

}
