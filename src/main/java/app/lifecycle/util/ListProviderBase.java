package app.lifecycle.util;

/**
 * Base of the list providers: whether a provider is enabled is fixed when it is made.
 */
public abstract class ListProviderBase {
    private final boolean enabled;

    public ListProviderBase(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Makes the provider named by a class name, under the given alias.
     */
    public interface Loader {
        ListProviderBase load(String className, String alias);
    }
}
