/*
 * Gives every Context one shared preferences store for intake settings.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.intakeDataStore by preferencesDataStore(name = "intake_prefs")
