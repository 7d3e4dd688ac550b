package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings

/**
 * The enabled value is passed through unchanged. This suspends, so it must run in a coroutine.
 */
internal suspend fun saveGifsEnabled(context: Context, enabled: Boolean) {
    AppSettings.setGifsEnabled(context, enabled)
}
