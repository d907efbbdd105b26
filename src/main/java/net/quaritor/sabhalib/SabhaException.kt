package net.quaritor.sabhalib

/** A failure of the library's own making, such as a screen it has no view for. */
class SabhaException(message: String) : Exception(message)
