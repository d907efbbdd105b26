package app.util2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides coroutine dispatchers.
 */
interface DispatcherProvider {

    fun namedDispatcher(name: String): CoroutineDispatcher

    /**
     * Provides the [CoroutineDispatcher] dedicated to IO operations.
     *
     * @return The [CoroutineDispatcher] for IO operations.
     */
    fun ioDispatcher(): CoroutineDispatcher

    /**
     * Provides the [CoroutineDispatcher] for operations on the main thread.
     *
     * @return The [CoroutineDispatcher] for main thread operations.
     */
    fun mainDispatcher(): CoroutineDispatcher

    /**
     * Provides the immediate [CoroutineDispatcher] for operations on the main thread.
     * Immediate dispatchers differ from main dispatchers in that they guarantee that
     * [dispatch] didn't happen, i.e. if coroutine is launched on the same dispatcher
     * it will be immediately started in the current stackframe.
     *
     * @return The immediate [CoroutineDispatcher] for main thread operations.
     */
    fun mainImmediateDispatcher(): CoroutineDispatcher

    fun limitedParallelDispatcher(name: String): CoroutineDispatcher

    /**
     * Provides the [CoroutineDispatcher] suitable for CPU-intensive computations.
     *
     * @return The default `CoroutineDispatcher`.
     */
    fun defaultDispatcher(): CoroutineDispatcher

    abstract class DispatcherDefaults {

        companion object {

            @JvmStatic
            fun defaultDispatcher(self: DispatcherProvider): CoroutineDispatcher =
                Dispatchers.Default

            @JvmStatic
            fun ioDispatcher(self: DispatcherProvider): CoroutineDispatcher = Dispatchers.IO

            @JvmStatic
            fun mainDispatcher(self: DispatcherProvider): CoroutineDispatcher = Dispatchers.Main

            @JvmStatic
            fun mainImmediateDispatcher(self: DispatcherProvider): CoroutineDispatcher =
                Dispatchers.Main.immediate

            /**
             * Built on self.defaultDispatcher(), so overriding that also changes this. Parallelism
             * 1 runs tasks one at a time under the given name.
             */
            @JvmStatic
            fun limitedParallelDispatcher(self: DispatcherProvider, name: String): CoroutineDispatcher =
                self.defaultDispatcher().limitedParallelism(1, name = name)

            /**
             * Same as above, but on the main immediate dispatcher.
             */
            @JvmStatic
            fun limitedMainImmediateDispatcher(self: DispatcherProvider, name: String): CoroutineDispatcher =
                self.mainImmediateDispatcher().limitedParallelism(1, name = name)

        }

    }

}
