/*
 * Keeps the current user id in private shared preferences and mirrors it in a StateFlow so callers
 * can read or observe it. Every public method loads the stored id first, once per process. A
 * missing or blank id falls back to the guest id.
 */
package com.example.men.auth

import android.content.Context
import android.content.SharedPreferences
import com.example.men.network.AuthUserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AuthUserStore {
  private const val PREFS = "animus_auth_store"
  private const val KEY_USER_ID = "animus_user_id"
  const val GUEST_USER_ID = "guest"

  /**
   * Holds the guest id until ensureInitialized loads the stored one.
   */
  private val scopeUserId = MutableStateFlow(GUEST_USER_ID)

  @Volatile
  private var initialized: Boolean = false

  private fun prefs(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

  private fun ensureInitialized(context: Context) {
    // The volatile flag skips the lock after the first load, and the second check stops two
    // threads from loading twice.
    if (initialized) return
    synchronized(this) {
      if (initialized) return
      val stored = prefs(context).getString(KEY_USER_ID, null)?.takeIf { it.isNotBlank() }
      scopeUserId.value = stored ?: GUEST_USER_ID
      initialized = true
    }
  }

  fun scopeUserIdFlow(context: Context): StateFlow<String> {
    ensureInitialized(context)
    return scopeUserId.asStateFlow()
  }

  fun getScopeUserId(context: Context): String {
    ensureInitialized(context)
    return scopeUserId.value
  }

  fun setCurrentUser(context: Context, user: AuthUserDto?) {
    ensureInitialized(context)
    // A user id of " ab " is saved as "ab". A null user or a blank id removes the key instead.
    val nextId = user
      ?.id
      ?.trim()
      ?.takeIf { it.isNotBlank() }

    // The outer apply() writes to disk in the background, while the flow value below changes at
    // once.
    prefs(context).edit().apply {
      if (nextId == null) {
        remove(KEY_USER_ID)
      } else {
        putString(KEY_USER_ID, nextId)
      }
    }.apply()

    scopeUserId.value = nextId ?: GUEST_USER_ID
  }

  fun clear(context: Context) {
    setCurrentUser(context, null)
  }
}
