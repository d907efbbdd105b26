/*
 * A context with no elements: lookups return null, fold returns the initial value, and adding a
 * context returns that context.
 */
package continuation

import functions.BinaryFunction
import java.io.Serializable

internal object EmptyContext : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: BinaryFunction<R, CoroutineContext.Element, R>): R = initial
    /**
     * Returns the argument directly, since there is nothing to merge it with.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"

}
