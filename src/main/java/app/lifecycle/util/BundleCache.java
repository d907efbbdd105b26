/*
 * Two process-wide statics: a shared ArrayMap and a one-element array holding Bundle.class. Both
 * getters return those same instances, not copies.
 */
package app.lifecycle.util;

import android.os.Bundle;

public abstract class BundleCache {
    private static final androidx.collection.ArrayMap cache = new androidx.collection.ArrayMap();
    private static final Class<?>[] bundleTypes = { Bundle.class };
    public static androidx.collection.ArrayMap getCache() {
        return cache;
    }
    public static final Class<?>[] getBundleTypes() {
        return bundleTypes;
    }
}
