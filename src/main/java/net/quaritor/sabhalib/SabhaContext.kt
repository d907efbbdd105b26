package net.quaritor.sabhalib

/**
 * The library's running state as the screens and the service see it: the service state flows of
 * [CallStateFlows], and whether the user was already asked to lift battery optimization.
 */
interface SabhaContext : CallStateFlows {

    fun isBatteryOptimizationAsked(): Boolean

    fun markBatteryOptimizationAsked(asked: Boolean)
}
