/*
 * Stateless singleton call event that exposes no camera capturer; reuse INSTANCE.
 */
package camera.state;

public final class NullVideoSource implements CallEvent {
    public static final NullVideoSource INSTANCE = new NullVideoSource();

    private NullVideoSource() {
    }
}
