/*
 * Keeps the auth token in private shared preferences through the application context; blank tokens
 * are treated as absent on both read and write.
 */
package com.example.men.network

import android.content.Context

object AuthTokenStore {
    private const val PREFS_NAME = "animus_auth"
    private const val KEY_TOKEN = "animus_token"

    fun getToken(context: Context): String? {
        val token = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_TOKEN, null)
        return token?.takeIf { it.isNotBlank() }
    }

    fun setToken(context: Context, token: String?) {
        val editor = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        if (token.isNullOrBlank()) {
            editor.remove(KEY_TOKEN)
        } else {
            editor.putString(KEY_TOKEN, token)
        }
        // apply() updates memory immediately and writes to disk in the background.
        editor.apply()
    }

    /**
     * Same as setToken with null.
     */
    fun clear(context: Context) {
        setToken(context, null)
    }
}
