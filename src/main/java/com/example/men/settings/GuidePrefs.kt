/*
 * Keeps the onboarding guide's state in a Preferences DataStore that every member fetches from
 * PrefsDataStoreProvider under the same store name. Read functions return flows of the opened,
 * done and skipped flags, plus a four-task progress snapshot, and any unset key reads as false.
 * Write functions are suspend calls that change their keys in a single edit, and every task
 * marker, skipAll and setDone also set opened. ensureVersion clears every flag when the stored
 * version is outdated, so running it after markers have been written wipes them.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object GuidePrefs {

    private const val STORE_NAME = "guide_prefs"

    // 版本号：已存储的版本低于它时会重新引导
    private const val CURRENT_GUIDE_VERSION = 5

    /**
     * This is looked up again on every call, and all members share STORE_NAME, so readers and
     * writers see one store.
     */
    private fun ds(context: Context): DataStore<Preferences> = PrefsDataStoreProvider.get(context, STORE_NAME)

    private val KEY_VERSION = intPreferencesKey("guide_version")
    private val KEY_OPENED = booleanPreferencesKey("guide_opened")
    private val KEY_DONE = booleanPreferencesKey("guide_done")
    private val KEY_SKIPPED = booleanPreferencesKey("guide_skipped")

    // 任务进度
    private val KEY_CHECKIN_DONE = booleanPreferencesKey("guide_checkin_done")
    private val KEY_AI_DONE = booleanPreferencesKey("guide_ai_done")
    private val KEY_BREATH_DONE = booleanPreferencesKey("guide_breath_done")
    private val KEY_PIN_DONE = booleanPreferencesKey("guide_pin_done")

    fun openedFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { it[KEY_OPENED] ?: false }

    fun doneFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { it[KEY_DONE] ?: false }

    fun skippedFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { it[KEY_SKIPPED] ?: false }

    /**
     * The arguments are positional in the order check-in, AI, breath, pin. The flow emits again on
     * any store change, including changes to keys outside these four.
     */
    fun progressFlow(context: Context): Flow<GuideProgress> =
        ds(context).data.map { p: Preferences ->
            GuideProgress(
                p[KEY_CHECKIN_DONE] ?: false,
                p[KEY_AI_DONE] ?: false,
                p[KEY_BREATH_DONE] ?: false,
                p[KEY_PIN_DONE] ?: false
            )
        }

    /**
     * ✅ 版本升级时自动重新引导：
     * - 第一次安装 KEY_VERSION 为空 -> 视为 0，也会触发一次
     * - 写入当前版本，并清空引导状态和任务进度
     */
    suspend fun ensureVersion(context: Context) {
        val p = ds(context).data.first()
        val stored = p[KEY_VERSION] ?: 0
        if (stored >= CURRENT_GUIDE_VERSION) return

        // All keys are written in one edit, so a collector never sees the new version alongside
        // old progress.
        ds(context).edit { edit ->
            edit[KEY_VERSION] = CURRENT_GUIDE_VERSION

            edit[KEY_OPENED] = false
            edit[KEY_DONE] = false
            edit[KEY_SKIPPED] = false

            edit[KEY_CHECKIN_DONE] = false
            edit[KEY_AI_DONE] = false
            edit[KEY_BREATH_DONE] = false
            edit[KEY_PIN_DONE] = false
        }
    }

    suspend fun touchOpened(context: Context) {
        ds(context).edit { it[KEY_OPENED] = true }
    }

    suspend fun markCheckInDone(context: Context) {
        ds(context).edit {
            it[KEY_CHECKIN_DONE] = true
            // Setting opened here makes openedFlow true after any task, even if touchOpened was
            // never called.
            it[KEY_OPENED] = true
        }
    }

    suspend fun markAiDone(context: Context) {
        ds(context).edit {
            it[KEY_AI_DONE] = true
            it[KEY_OPENED] = true
        }
    }

    // journal 等同于 ai
    suspend fun markJournalDone(context: Context) = markAiDone(context)

    suspend fun markBreathDone(context: Context) {
        ds(context).edit {
            it[KEY_BREATH_DONE] = true
            it[KEY_OPENED] = true
        }
    }

    suspend fun markPinDone(context: Context) {
        ds(context).edit {
            it[KEY_PIN_DONE] = true
            it[KEY_OPENED] = true
        }
    }

    /**
     * Task progress is left as it is, so doneFlow can be true while progressFlow still shows
     * unfinished tasks.
     */
    suspend fun skipAll(context: Context) {
        ds(context).edit {
            it[KEY_SKIPPED] = true
            it[KEY_DONE] = true
            it[KEY_OPENED] = true
        }
    }

    /**
     * Skipped is not cleared, so a skip recorded earlier still shows in skippedFlow.
     */
    suspend fun setDone(context: Context) {
        ds(context).edit {
            it[KEY_DONE] = true
            it[KEY_OPENED] = true
        }
    }

    /**
     * This performs the same writes as ensureVersion but skips the version check. Stamping the
     * current version stops a later ensureVersion from resetting again.
     */
    suspend fun reset(context: Context) {
        ds(context).edit { e ->
            e[KEY_VERSION] = CURRENT_GUIDE_VERSION

            e[KEY_OPENED] = false
            e[KEY_DONE] = false
            e[KEY_SKIPPED] = false

            e[KEY_CHECKIN_DONE] = false
            e[KEY_AI_DONE] = false
            e[KEY_BREATH_DONE] = false
            e[KEY_PIN_DONE] = false
        }
    }
}
