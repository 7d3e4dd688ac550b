/*
 * Holds the shared boolean preference key for the GIF toggle.
 */
package com.example.men.settings

import androidx.datastore.preferences.core.booleanPreferencesKey

internal object UiPrefsKeys {
    val GIFS_ENABLED = booleanPreferencesKey("gifs_enabled")
}
