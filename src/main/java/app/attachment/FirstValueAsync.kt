/*
 * Suspends until the wrapped flow emits once, returns that value and stops collecting; an empty
 * flow throws NoSuchElementException.
 */
package app.attachment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

internal class FirstValueAsync(private val f: Flow<Any?>) {
    suspend fun run() = f.first()
}
