/*
 * Persists whether onboarding is finished and which goal strings were chosen, in a preferences
 * store named by STORE_NAME. Reads come back as Flows that fall back to false or an empty set, and
 * writes are suspend edits that each change one key.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object OnboardingStore {
    private const val STORE_NAME = "onboarding"

    private val KEY_DONE = booleanPreferencesKey("onboarding_done")
    private val KEY_GOALS = stringSetPreferencesKey("onboarding_goals")

    /**
     * All four public calls go through here, so they share one store name.
     */
    private fun ds(context: Context): DataStore<Preferences> =
        PrefsDataStoreProvider.get(context, STORE_NAME)

    fun doneFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { prefs -> prefs[KEY_DONE] ?: false }

    fun goalsFlow(context: Context): Flow<Set<String>> =
        ds(context).data.map { prefs -> prefs[KEY_GOALS] ?: emptySet() }

    suspend fun setGoals(context: Context, goals: Set<String>) {
        // Replaces the whole stored set instead of merging into it.
        ds(context).edit { prefs -> prefs[KEY_GOALS] = goals }
    }

    suspend fun setDone(context: Context, done: Boolean) {
        ds(context).edit { prefs -> prefs[KEY_DONE] = done }
    }
}
