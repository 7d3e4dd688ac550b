/*
 * Keeps the day's focus items in the focus DataStore as one comma-joined string beside an Int day
 * key. setFocusToday writes both under today's key. clearIfNotToday blanks the items when the
 * stored key belongs to another day, and the two flows map the stored values back to a list and a
 * key.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object FocusSettings {
    private val KEY_FOCUS = stringPreferencesKey("focus_of_day")
    private val KEY_DAY  = intPreferencesKey("focus_day_key") // yyyymmdd

    fun focusFlow(context: Context): Flow<List<String>> =
        context.focusDataStore.data.map { p ->
            val raw = p[KEY_FOCUS].orEmpty()
            // Items are split back on commas, so an item that contains a comma comes back as
            // several; blank pieces are dropped.
            if (raw.isBlank()) emptyList() else raw.split(",").map { it.trim() }.filter { it.isNotBlank() }
        }

    fun dayKeyFlow(context: Context): Flow<Int> =
        context.focusDataStore.data.map { it[KEY_DAY] ?: 0 }

    suspend fun setFocusToday(context: Context, focus: List<String>) {
        val today = todayKey()
        context.focusDataStore.edit {
            it[KEY_FOCUS] = focus.joinToString(",")
            it[KEY_DAY] = today
        }
    }

    suspend fun clearIfNotToday(context: Context) {
        val today = todayKey()
        context.focusDataStore.edit {
            // A missing key counts as 0, so a first run also clears.
            if ((it[KEY_DAY] ?: 0) != today) {
                it[KEY_FOCUS] = ""
                it[KEY_DAY] = today
            }
        }
    }

    private fun todayKey(): Int {
        val cal = Calendar.getInstance()
        val y = cal.get(Calendar.YEAR)
        val m = cal.get(Calendar.MONTH) + 1
        val d = cal.get(Calendar.DAY_OF_MONTH)
        return y * 10000 + m * 100 + d
    }
}
