/*
 * Two boolean flags, both false at first; only pending can be changed through this class.
 */
package app.lifecycle.util;

public final class ToggleState {
    private boolean enabled;
    private boolean pending;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }
}
