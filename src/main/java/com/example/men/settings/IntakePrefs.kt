/*
 * Maps the intake preferences store to UserIntake values and back. intakeFlow reads each key,
 * falls back to a legacy key for goal and boundaries, and normalizes the text; loadCurrent takes
 * one snapshot of that flow. saveProfile normalizes the same way and then writes in one edit,
 * removing empty keys and the legacy keys. clear removes every key so the fallback cannot bring
 * old values back.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object IntakePrefs {

    /**
     * Returns only the store's current contents and does not observe later changes.
     */
    suspend fun loadCurrent(context: Context): UserIntake {
        return intakeFlow(context).first()
    }

    fun intakeFlow(context: Context): Flow<UserIntake> {
        // Emits again on each store change. When both a new key and its legacy key are set, the
        // new key wins. Absent keys become empty strings, and a blank timestamp becomes null.
        return context.intakeDataStore.data.map { prefs ->
            UserIntake(
                preferredName = normalizeText(prefs[KEY_PREFERRED_NAME], maxLength = 60),
                currentFocus = normalizeText(prefs[KEY_CURRENT_FOCUS], maxLength = 500),
                sessionGoal = normalizeText(
                    prefs[KEY_SESSION_GOAL] ?: prefs[LEGACY_KEY_EXPECTED],
                    maxLength = 500
                ),
                boundaries = normalizeText(
                    prefs[KEY_BOUNDARIES] ?: prefs[LEGACY_KEY_AVOID],
                    maxLength = 500
                ),
                updatedAt = prefs[KEY_UPDATED_AT]?.trim()?.ifEmpty { null }
            )
        }
    }

    suspend fun saveProfile(context: Context, profile: UserIntake) {
        // Normalizing before the write means a later read returns exactly the values that were
        // saved.
        val normalized = normalizeProfile(profile)
        context.intakeDataStore.edit { prefs ->
            prefs.setStringOrRemove(KEY_PREFERRED_NAME, normalized.preferredName)
            prefs.setStringOrRemove(KEY_CURRENT_FOCUS, normalized.currentFocus)
            prefs.setStringOrRemove(KEY_SESSION_GOAL, normalized.sessionGoal)
            prefs.setStringOrRemove(KEY_BOUNDARIES, normalized.boundaries)
            prefs.setStringOrRemove(KEY_UPDATED_AT, normalized.updatedAt)

            // The legacy values are now stored under the new keys, so drop the old ones.
            prefs.remove(LEGACY_KEY_EXPECTED)
            // Emptied fields also need this: their new key is removed, so a leftover legacy key
            // would come back through the read fallback.
            prefs.remove(LEGACY_KEY_AVOID)
        }
    }

    suspend fun clear(context: Context) {
        context.intakeDataStore.edit { prefs ->
            prefs.remove(KEY_PREFERRED_NAME)
            prefs.remove(KEY_CURRENT_FOCUS)
            prefs.remove(KEY_SESSION_GOAL)
            prefs.remove(KEY_BOUNDARIES)
            prefs.remove(KEY_UPDATED_AT)

            // Legacy keys go too, or intakeFlow would fall back to them after a clear.
            prefs.remove(LEGACY_KEY_EXPECTED)
            prefs.remove(LEGACY_KEY_AVOID)
        }
    }

    private fun normalizeProfile(profile: UserIntake): UserIntake {
        return UserIntake(
            preferredName = normalizeText(profile.preferredName, maxLength = 60),
            currentFocus = normalizeText(profile.currentFocus, maxLength = 500),
            sessionGoal = normalizeText(profile.sessionGoal, maxLength = 500),
            boundaries = normalizeText(profile.boundaries, maxLength = 500),
            updatedAt = profile.updatedAt?.trim()?.ifEmpty { null }
        )
    }

    /**
     * Strips carriage returns, trims, cuts to maxLength, then trims the end again because the cut
     * can stop on spaces. For example, "  Sam\r\n " becomes "Sam", and a cut ending in two spaces
     * leaves 58 of 60 characters.
     */
    private fun normalizeText(value: String?, maxLength: Int): String {
        val cleaned = (value ?: "")
            .replace("\r", "")
            .trim()
        return cleaned.take(maxLength).trimEnd()
    }

    /**
     * A null or blank value removes the key instead of storing an empty string.
     */
    private fun MutablePreferences.setStringOrRemove(key: Preferences.Key<String>, value: String?) {
        val cleaned = value?.trim().takeIf { !it.isNullOrEmpty() }
        if (cleaned == null) {
            remove(key)
        } else {
            this[key] = cleaned
        }
    }

    /**
     * These names are what gets persisted, so renaming one leaves the saved data unread.
     */
    private val KEY_PREFERRED_NAME = stringPreferencesKey("ai_intake_preferred_name")
    private val KEY_CURRENT_FOCUS = stringPreferencesKey("ai_intake_current_focus")
    private val KEY_SESSION_GOAL = stringPreferencesKey("ai_intake_session_goal")
    private val KEY_BOUNDARIES = stringPreferencesKey("ai_intake_boundaries")
    private val KEY_UPDATED_AT = stringPreferencesKey("ai_intake_updated_at")

    // Legacy keys, still read as fallbacks.
    private val LEGACY_KEY_EXPECTED = stringPreferencesKey("intake_expected_change")
    private val LEGACY_KEY_AVOID = stringPreferencesKey("intake_avoid_topics")
}
