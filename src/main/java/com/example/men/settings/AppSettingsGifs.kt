/*
 * Keeps the GIF on/off switch in the "ui_prefs" Preferences DataStore through extension functions
 * on AppSettings: one reads it as a Flow, the other writes it, and both use the same store
 * delegate.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Keep this delegate top-level so only one DataStore exists for "ui_prefs"; two active stores for
 * the same file fail at runtime.
 */
private val Context.uiPrefsDataStore: DataStore<Preferences> by preferencesDataStore("ui_prefs")

/**
 * Вкл/выкл показ GIF.
 * Значение хранится в DataStore "ui_prefs" (по умолчанию true).
 */
fun AppSettings.gifsEnabledFlow(context: Context): Flow<Boolean> {
  // Emits again on each store change, and true when the key was never written.
  return context.uiPrefsDataStore.data.map { prefs ->
    prefs[UiPrefsKeys.GIFS_ENABLED] ?: true
  }
}

suspend fun AppSettings.setGifsEnabled(context: Context, enabled: Boolean) {
  // Suspends until the edit is written to disk; the flow above then emits the new value.
  context.uiPrefsDataStore.edit { prefs ->
    prefs[UiPrefsKeys.GIFS_ENABLED] = enabled
  }
}
