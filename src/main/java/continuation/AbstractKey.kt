/*
 * A key that matches elements stored under a base key, using safeCast to test each element and
 * convert it.
 */
package continuation

import continuation.CoroutineContext.Element
import continuation.CoroutineContext.Key
import functions.UnaryFunction

abstract class AbstractKey<B : CoroutineContext.Element, out E : B> (
    baseKey: Key<B>,
    private val safeCast: UnaryFunction<Element, E?>
) : Key<E> {

    /**
     * Keys built on other keys all lead back to the same root base key.
     */
    private val topmostKey: Key<*> = if (baseKey is AbstractKey<*, *>) baseKey.topmostKey else baseKey

    internal fun isSubKey(key: Key<*>): Boolean = key === this || topmostKey === key

    internal fun tryCast(element: Element): E? {
        return safeCast(element)
    }
}
