/*
 * Stores and reads the theme, daily reminder and GIF display settings through the context's
 * dataStore. Each setting has a Flow reader that maps every preferences snapshot to the setting's
 * value, using a default when its key is missing. Each setting also has a suspend setter that
 * writes its key inside edit. Readers and setters share only the stored preferences, so no call
 * order is required.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object AppSettings {
    private val KEY_FOLLOW_SYSTEM = booleanPreferencesKey("follow_system_theme")
    private val KEY_THEME_MODE = stringPreferencesKey("theme_mode")
    private val KEY_REMINDER_ENABLED = booleanPreferencesKey("reminder_enabled")
    private val KEY_REMINDER_HOUR = intPreferencesKey("reminder_hour")
    private val KEY_REMINDER_MINUTE = intPreferencesKey("reminder_minute")
    private val KEY_GIFS_ENABLED = booleanPreferencesKey("gifs_enabled")

    /**
     * An unset key reads as true, so the app follows the system theme until the user turns that
     * off.
     */
    fun followSystemThemeFlow(context: Context): Flow<Boolean> = context.dataStore.data.map { prefs -> prefs[KEY_FOLLOW_SYSTEM] ?: true }
    /**
     * Any value other than "DARK" or "LIGHT", including a missing key, reads as LIGHT. The setter
     * stores mode.name, so a renamed enum constant would read back as LIGHT.
     */
    fun themeModeFlow(context: Context): Flow<ThemeMode> = context.dataStore.data.map { prefs ->
        when (prefs[KEY_THEME_MODE]) {
            "DARK" -> ThemeMode.DARK
            "LIGHT" -> ThemeMode.LIGHT
            else -> ThemeMode.LIGHT
        }
    }
    suspend fun setFollowSystem(context: Context, value: Boolean) { context.dataStore.edit { it[KEY_FOLLOW_SYSTEM] = value } }
    suspend fun setThemeMode(context: Context, mode: ThemeMode) { context.dataStore.edit { it[KEY_THEME_MODE] = mode.name } }

    fun reminderEnabledFlow(context: Context): Flow<Boolean> = context.dataStore.data.map { prefs -> prefs[KEY_REMINDER_ENABLED] ?: false }
    /**
     * With nothing saved, the reminder time reads as 20:00, from hour 20 and minute 0 in the next
     * flow.
     */
    fun reminderHourFlow(context: Context): Flow<Int> = context.dataStore.data.map { prefs -> prefs[KEY_REMINDER_HOUR] ?: 20 }
    fun reminderMinuteFlow(context: Context): Flow<Int> = context.dataStore.data.map { prefs -> prefs[KEY_REMINDER_MINUTE] ?: 0 }
    suspend fun setReminderEnabled(context: Context, enabled: Boolean) { context.dataStore.edit { it[KEY_REMINDER_ENABLED] = enabled } }
    /**
     * Out-of-range input is clamped, not rejected: hour 25 and minute -5 are stored as 23 and 0.
     * Both keys are written in one edit, so hour and minute change together.
     */
    suspend fun setReminderTime(context: Context, hour: Int, minute: Int) {
        context.dataStore.edit {
            it[KEY_REMINDER_HOUR] = hour.coerceIn(0, 23)
            it[KEY_REMINDER_MINUTE] = minute.coerceIn(0, 59)
        }
    }

    fun gifsEnabledFlow(context: Context): Flow<Boolean> = context.dataStore.data.map { prefs -> prefs[KEY_GIFS_ENABLED] ?: true }
    suspend fun setGifsEnabled(context: Context, enabled: Boolean) { context.dataStore.edit { it[KEY_GIFS_ENABLED] = enabled } }

    // Always enabled; no stored preference backs this flow.
    fun gifThumbsEnabledFlow(context: Context): Flow<Boolean> =
        context.dataStore.data.map { true }

}
