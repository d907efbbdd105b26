package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.Nameable

/**
 * Base class for all call-related actions that can be handled by a call state.
 *
 * Each specific action extends this class and is dispatched to the current call state
 * through [Call.handleAction].
 */
sealed class CallAction : Nameable {

    /**
     * Log names come from the concrete subclass, for example "CloseCallAction".
     */
    override val name: String get() = this::class.java.simpleName
}

/**
 * The actions written in Java extend this: a Java class may extend only a permitted subclass of
 * the sealed [CallAction].
 */
abstract class JavaCallAction : CallAction()
