/*
 * Holds one shared default CallSnapshot, built once at class load from an empty list and null.
 */
package app.callstate;

import kotlin.collections.CollectionsKt;

public abstract class CallStateHolder {
    public static final CallSnapshot getDefaultState() {
        return defaultState;
    }

    private static final CallSnapshot defaultState;

    static {
        defaultState = new CallSnapshot(CollectionsKt.emptyList(), null);
    }
}
