/*
 * Treats only ConnectionEnabled and SessionEnabled as enabled; every other ApplicationState
 * returns false.
 */
package net.quaritor.sabhalib.data

fun ApplicationState.isEnabledState() = this is ConnectionEnabled || this is SessionEnabled
