/*
 * Wraps one SharedPreferences string-set entry as a typed preference. Reads fall back to the
 * default, and writes go through an editor either with apply or with a commit that reports
 * success.
 */
package com.lorrivio.flow.preferences

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class StringSetPreference(
  override val key: String,
  override val defaultValue: Set<String>,
  keyFlow: Flow<String>,
  private val sharedPreferences: SharedPreferences,
  private val coroutineContext: CoroutineContext
) : BasePreference<Set<String>>(key, keyFlow, sharedPreferences, coroutineContext) {

  /**
   * The non-null assertion relies on getStringSet handing back the non-null default when the key
   * is absent.
   */
  override fun get(): Set<String> = sharedPreferences.getStringSet(key, defaultValue)!!

  override fun set(value: Set<String>) = sharedPreferences.edit().putStringSet(key, value).apply()

  /**
   * commit writes synchronously, so it runs on the injected coroutine context, and its Boolean
   * result is returned to the caller.
   */
  override suspend fun setAndCommit(value: Set<String>): Boolean = withContext(coroutineContext) {
    sharedPreferences.edit().putStringSet(key, value).commit()
  }
}
