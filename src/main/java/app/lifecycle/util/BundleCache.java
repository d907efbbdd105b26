package app.lifecycle.util;

import android.os.Bundle;

public abstract class BundleCache {
    private static final androidx.collection.a_2 cache = new androidx.collection.a_2();
    private static final Class<?>[] bundleTypes = { Bundle.class };
    public static androidx.collection.a_2 getCache() {
        return cache;
    }
    public static final Class<?>[] getBundleTypes() {
        // Returns the shared array itself, so element writes affect every caller.
        return bundleTypes;
    }
}
