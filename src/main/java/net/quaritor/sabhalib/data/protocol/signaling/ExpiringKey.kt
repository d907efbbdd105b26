package net.quaritor.sabhalib.data.protocol.signaling

import android.os.SystemClock

/**
 * Wraps a key and reports it as expired once [EXPIRY] milliseconds have passed since creation.
 */
class ExpiringKey<out T>(val key: T?) {
  /**
   * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
   */
  private val createdAt = SystemClock.elapsedRealtime()

  val isExpired: Boolean
    get() = SystemClock.elapsedRealtime() - createdAt > EXPIRY

  /**
   * Equality and hash ignore age, so an expired key equals a fresh one with the same value.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ExpiringKey<*>) return false

    if (key != other.key) return false

    return true
  }

  override fun hashCode(): Int {
    return key?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "ExpiringKey(key=$key)"
  }

  companion object {
    /**
     * 2 × 3600 × 1000 = 7,200,000 ms.
     */
    const val EXPIRY = 2 * 3600 * 1000L
  }
}
