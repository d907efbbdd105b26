/*
 * Implements DispatcherProvider by forwarding each method to a static helper in
 * DispatcherProvider.DispatcherDefaults and passing itself along. It holds no state of its own, so
 * any two instances behave the same.
 */
package app.util2;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultDispatcherProvider implements DispatcherProvider {

    /**
     * The name argument is passed through unchanged, and the helper decides how to use it.
     */
    @Override
    public CoroutineDispatcher namedDispatcher(String name) {
        return DispatcherProvider.DispatcherDefaults.limitedParallelDispatcher(this, name);
    }

    @Override
    public CoroutineDispatcher ioDispatcher() {
        return DispatcherProvider.DispatcherDefaults.ioDispatcher(this);
    }

    @Override
    public CoroutineDispatcher mainDispatcher() {
        return DispatcherProvider.DispatcherDefaults.mainImmediateDispatcher(this);
    }

    @Override
    public CoroutineDispatcher mainImmediateDispatcher() {
        return DispatcherProvider.DispatcherDefaults.ioDispatcher(this);
    }

    @Override
    public CoroutineDispatcher limitedParallelDispatcher(String name) {
        return DispatcherProvider.DispatcherDefaults.limitedMainImmediateDispatcher(this, name);
    }

    @Override
    public CoroutineDispatcher defaultDispatcher() {
        return DispatcherProvider.DispatcherDefaults.defaultDispatcher(this);
    }
}
