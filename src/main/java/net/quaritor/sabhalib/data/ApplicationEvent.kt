package net.quaritor.sabhalib.data

/**
 * An event that moves the application state.
 */
interface ApplicationEvent : Nameable

object ApplicationEnabledEvent : ApplicationEvent

object ApplicationDisabledEvent : ApplicationEvent

object ConnectionEnabledEvent : ConnectionEvent

object ConnectionDisabledEvent : ConnectionEvent
