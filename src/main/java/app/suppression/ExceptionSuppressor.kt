/*
 * Base class that reflectively attaches one Throwable to another as a suppressed exception, plus a
 * default handler factory that subclasses may override.
 */
package app.suppression

import app.handler.DefaultHandler
import app.handler.Handler
import java.lang.reflect.Method

abstract class ExceptionSuppressor {
    open fun suppress(cause: Throwable, exception: Throwable) {
        // If Throwable has no addSuppressed method taking a single Throwable, the call does
        // nothing; otherwise exception is recorded as suppressed on cause.
        when (val method = SuppressedMethods.addSuppressedMethod) {
            null -> return
            else -> method.invoke(cause, exception)
        }
    }

    open fun createHandler(): Handler {
        return DefaultHandler()
    }

    // Throwable's suppression methods, looked up by reflection.
    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.singleOrNull() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "getSuppressed"
        }
    }
}
