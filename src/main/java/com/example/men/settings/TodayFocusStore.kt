/*
 * Keeps the user's chosen focus goals as a string set in one preferences DataStore, fetched
 * through PrefsDataStoreProvider. goalsFlow reads the set and falls back to the defaults when
 * nothing is stored, while setGoals and toggleGoal write it.
 */
package com.example.men.settings

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.example.men.util.PrefsDataStoreProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object TodayFocusStore {
    private const val STORE_NAME = "today_focus"
    private val KEY = stringSetPreferencesKey("goals")
    
    private val defaultGoals = listOf("Сон", "Тревожность", "Концентрация", "Настроение")
    fun getDefaultGoals(): List<String> = defaultGoals

    private fun ds(context: Context): DataStore<Preferences> = PrefsDataStoreProvider.get(context, STORE_NAME)

    /**
     * When the key is absent, all four default goals are emitted, so a fresh store reads as every
     * default goal selected.
     */
    fun goalsFlow(context: Context): Flow<Set<String>> =
        ds(context).data.map { it[KEY] ?: defaultGoals.toSet() }

    /**
     * This replaces the whole set as given, and an empty set is written as is.
     */
    suspend fun setGoals(context: Context, goals: Set<String>) {
        ds(context).edit { it[KEY] = goals }
    }

    suspend fun toggleGoal(context: Context, goal: String) {
        ds(context).edit { prefs ->
            val current = (prefs[KEY] ?: defaultGoals.toSet()).toMutableSet()
            if (current.contains(goal)) {
                current.remove(goal)
            } else {
                current.add(goal)
            }
            // Never store an empty selection; fall back to the defaults
            if (current.isEmpty()) {
                prefs[KEY] = defaultGoals.toSet()
            } else {
                prefs[KEY] = current
            }
        }
    }
}
