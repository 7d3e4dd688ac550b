/*
 * Keeps in private SharedPreferences the last snoozed version code and the time until which its
 * prompt stays hidden; snooze writes both, canShow reads them.
 */
package com.example.men.updates

import android.content.Context

internal object UpdatePromptPrefs {
    private const val STORE_NAME = "app_update_prompt"
    private const val KEY_VERSION_CODE = "version_code"
    private const val KEY_REMIND_AFTER = "remind_after"

    fun canShow(context: Context, versionCode: Int): Boolean {
        val prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        val savedVersionCode = prefs.getInt(KEY_VERSION_CODE, 0)
        val remindAfter = prefs.getLong(KEY_REMIND_AFTER, 0L)
        // Nothing stored reads as 0, so the prompt shows; snoozing 42 for a day still lets 43 show
        // at once.
        return savedVersionCode != versionCode || System.currentTimeMillis() >= remindAfter
    }

    fun snooze(context: Context, versionCode: Int, delayMs: Long) {
        context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_VERSION_CODE, versionCode)
            .putLong(KEY_REMIND_AFTER, System.currentTimeMillis() + delayMs)
            .apply()
    }
}
