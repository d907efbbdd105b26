/*
 * Abstract ListProviderBase whose subclasses supply a key object and the raw List for a key. The
 * enabled flag goes straight to the base constructor.
 */
package app.lifecycle.util;

import java.util.List;

public abstract class KeyedListProvider extends ListProviderBase {
    public KeyedListProvider(boolean enabled) {
        super(enabled);
    }

    public abstract Object createKey();
    public abstract List listFor(Object key);
}
