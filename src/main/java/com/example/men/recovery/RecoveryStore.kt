/*
 * Stores a list of habit records and two quick-tool ids in the app's Preferences DataStore, and
 * exposes each of them as a Flow. All habits are kept as one encoded string under a single key, so
 * every read decodes the whole list. Every write decodes, changes and re-encodes that string
 * inside a single edit block, so each change starts from the latest stored value. Every public
 * method first makes sure the datastore directory exists. The pending auto-start id stays stored
 * until clearPendingAutoStartQuickTool removes it.
 */
package com.example.men.recovery

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.men.settings.dataStore
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object RecoveryStore {
    data class HabitRecord(
        val title: String,
        val startedAtMs: Long,
    )

    private val HABITS_KEY: Preferences.Key<String> = stringPreferencesKey("habits_v1")
    private val LAST_TOOL_KEY: Preferences.Key<String> = stringPreferencesKey("last_quick_tool_v1")
    private val PENDING_AUTO_START_TOOL_KEY: Preferences.Key<String> =
        stringPreferencesKey("pending_auto_start_tool_v1")

    private fun ensureDataStoreDir(context: Context) {
        // Make sure the DataStore directory exists; any failure is ignored.
        runCatching {
            File(context.filesDir, "datastore").mkdirs()
        }
    }

    fun habitsFlow(context: Context): Flow<List<HabitRecord>> {
        ensureDataStoreDir(context)
        return context.dataStore.data.map { prefs ->
            decode(prefs[HABITS_KEY].orEmpty())
        }
    }

    suspend fun addHabit(context: Context, title: String, startedAtMs: Long) {
        ensureDataStoreDir(context)
        val safeTitle = title.trim()
        // A blank title is dropped without any write, and a non-blank title is stored trimmed, so
        // "  Run " is saved as "Run".
        if (safeTitle.isEmpty()) return

        context.dataStore.edit { prefs ->
            val current = decode(prefs[HABITS_KEY].orEmpty()).toMutableList()
            current.add(HabitRecord(title = safeTitle, startedAtMs = startedAtMs))
            prefs[HABITS_KEY] = encode(current)
        }
    }

    suspend fun deleteHabit(context: Context, record: HabitRecord) {
        ensureDataStoreDir(context)

        context.dataStore.edit { prefs ->
            val current = decode(prefs[HABITS_KEY].orEmpty())
            // A record is matched by both its title and its start time, so every stored copy of
            // that pair is removed, duplicates included. If nothing matches, the same list is
            // written back.
            val next = current.filterNot { it.title == record.title && it.startedAtMs == record.startedAtMs }
            prefs[HABITS_KEY] = encode(next)
        }
    }

    /** "Clean again": the habit's count restarts from now. */
    suspend fun recordClean(context: Context, habit: HabitRecord) {
        ensureDataStoreDir(context)
        // The time is read once before the edit, so every matching record gets the same restart
        // value.
        val now = System.currentTimeMillis()
        context.dataStore.edit { prefs ->
            val current = decode(prefs[HABITS_KEY].orEmpty())
            // Matching uses data-class equality on title and startedAtMs. If the record was
            // changed or deleted after the caller read it, nothing matches and the list is
            // rewritten unchanged.
            prefs[HABITS_KEY] = encode(current.map { if (it == habit) it.copy(startedAtMs = now) else it })
        }
    }

    fun lastQuickToolIdFlow(context: Context): Flow<String?> {
        ensureDataStoreDir(context)
        return context.dataStore.data.map { prefs -> prefs[LAST_TOOL_KEY] }
    }

    suspend fun setLastQuickToolId(context: Context, id: String) {
        ensureDataStoreDir(context)
        val safe = id.trim()
        // A blank id leaves the previously stored id in place.
        if (safe.isEmpty()) return
        context.dataStore.edit { prefs ->
            prefs[LAST_TOOL_KEY] = safe
        }
    }

    fun pendingAutoStartQuickToolIdFlow(context: Context): Flow<String?> {
        ensureDataStoreDir(context)
        return context.dataStore.data.map { prefs -> prefs[PENDING_AUTO_START_TOOL_KEY] }
    }

    suspend fun requestAutoStartQuickTool(context: Context, id: String) {
        ensureDataStoreDir(context)
        val safe = id.trim()
        if (safe.isEmpty()) return
        context.dataStore.edit { prefs ->
            prefs[PENDING_AUTO_START_TOOL_KEY] = safe
        }
    }

    suspend fun clearPendingAutoStartQuickTool(context: Context) {
        ensureDataStoreDir(context)
        context.dataStore.edit { prefs ->
            prefs.remove(PENDING_AUTO_START_TOOL_KEY)
        }
    }

    // Records are joined by ';' and fields by '|'; those characters in titles are swapped for look-alikes.
    private fun encode(list: List<HabitRecord>): String {
        // For example, [("Run|fast", 1000), ("Tea", 5)] encodes as "Run¦fast|1000;Tea|5", and
        // decode turns it back into the same two records.
        return list.joinToString(separator = ";") { item ->
            val safeTitle = item.title.replace("|", "\u00a6").replace(";", "\u201a")
            "$safeTitle|${item.startedAtMs}"
        }
    }

    private fun decode(raw: String): List<HabitRecord> {
        if (raw.isBlank()) return emptyList()
        return raw.split(";")
            .mapNotNull { chunk ->
                val t = chunk.trim()
                if (t.isEmpty()) return@mapNotNull null
                val parts = t.split("|")
                // A chunk that does not split into exactly one title and one time is skipped
                // without an error, so one bad record does not hide the others.
                if (parts.size != 2) return@mapNotNull null
                val title = parts[0].replace("\u00a6", "|").replace("\u201a", ";")
                // A time that does not parse as a Long also drops just that record.
                val ms = parts[1].toLongOrNull() ?: return@mapNotNull null
                HabitRecord(title = title, startedAtMs = ms)
            }
    }
}
