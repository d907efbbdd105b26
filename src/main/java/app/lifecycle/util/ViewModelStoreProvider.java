/*
 * Returns a ViewModelStore for a given recipient id string; implementations decide how stores are
 * kept.
 */
package app.lifecycle.util;

import androidx.lifecycle.ViewModelStore;

public interface ViewModelStoreProvider {
    ViewModelStore storeFor(String recipientId);
}
