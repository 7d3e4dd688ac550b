package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// The app's general preferences store (AppSettings, RecoveryStore). Its file name must stay apart
// from every other store's: two DataStores on one file fail at run time.
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
