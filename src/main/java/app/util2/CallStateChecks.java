/*
 * Null-safe checks on an integer state: 2 or 3 counts as in a call, only 3 counts as connected,
 * and null is false for both.
 */
package app.util2;

public abstract class CallStateChecks {
    public static final boolean isInCallState(Integer state) {
        return (state != null && state == 3)
                || (state != null && state == 2);
    }

    public static final boolean isConnectedState(Integer state) {
        return state != null && state == 3;
    }
}
