/*
 * Hands out Preferences DataStore instances cached by name, so later calls with the same name
 * return the stored instance. Each store keeps its data in datastore/<name>.preferences_pb under
 * the app's files directory, runs on one shared IO scope, and starts again from empty preferences
 * when its file is corrupt.
 */
package com.example.men.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Preferences DataStore provider that keeps one store per name (no Context delegate needed).
 */
object PrefsDataStoreProvider {
    /**
     * SupervisorJob keeps one store's failure from cancelling the scope that every store shares.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

    fun get(context: Context, name: String): DataStore<Preferences> {
        // The application context is captured so the long-lived cache never holds an Activity.
        val appContext = context.applicationContext
        return stores.getOrPut(name) {
            PreferenceDataStoreFactory.create(
                corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                scope = scope,
                produceFile = { File(File(appContext.filesDir, "datastore").apply { if (!exists()) mkdirs() }, "$name.preferences_pb") }
            )
        }
    }
}
