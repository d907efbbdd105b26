/*
 * Returns the runtime simple class name of a call state object.
 */
package app.call

abstract class ClassNameHelper {
    companion object {
        @JvmStatic
        fun simpleNameOf(state: CallState): String = state.javaClass.simpleName
    }
}
