/*
 * Keeps the startup auth-gate state in a named Preferences DataStore and exposes it as boolean
 * flows. The prompt counts as done only when the stored version reaches the current one, so
 * raising that constant shows the prompt again. Both setters write the version, so finishing marks
 * the gate and the prompt together.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object StartupPrefs {
    private const val STORE_NAME = "startup_prefs"
    /**
     * A stored version below this makes authPromptDoneFlow emit false, and an absent key reads as
     * 0.
     */
    private const val CURRENT_AUTH_PROMPT_VERSION = 2

    private val KEY_AUTH_GATE_DONE = booleanPreferencesKey("startup_auth_gate_done")
    private val KEY_AUTH_PROMPT_VERSION = intPreferencesKey("startup_auth_prompt_version")

    private fun dataStore(context: Context): DataStore<Preferences> = PrefsDataStoreProvider.get(context, STORE_NAME)

    fun authGateDoneFlow(context: Context): Flow<Boolean> =
        dataStore(context).data.map { prefs -> prefs[KEY_AUTH_GATE_DONE] ?: false }

    fun authPromptDoneFlow(context: Context): Flow<Boolean> =
        dataStore(context).data.map { prefs ->
            (prefs[KEY_AUTH_PROMPT_VERSION] ?: 0) >= CURRENT_AUTH_PROMPT_VERSION
        }

    suspend fun setAuthGateDone(context: Context, done: Boolean) {
        dataStore(context).edit { prefs ->
            prefs[KEY_AUTH_GATE_DONE] = done
            // Clearing the gate leaves the stored version in place, so the prompt still reads as
            // done after setAuthGateDone(false).
            if (done) {
                prefs[KEY_AUTH_PROMPT_VERSION] = CURRENT_AUTH_PROMPT_VERSION
            }
        }
    }

    suspend fun setAuthPromptDone(context: Context) {
        dataStore(context).edit { prefs ->
            prefs[KEY_AUTH_GATE_DONE] = true
            prefs[KEY_AUTH_PROMPT_VERSION] = CURRENT_AUTH_PROMPT_VERSION
        }
    }
}
