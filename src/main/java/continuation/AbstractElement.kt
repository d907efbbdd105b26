/*
 * Base for context elements that keep the key they are given at construction.
 */
package continuation

abstract class AbstractElement(override val key: CoroutineContext.Key<*>): CoroutineContext.Element
