/*
 * Forwards the GIF on/off flag to AppSettings; call it from a coroutine.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings

internal suspend fun saveGifsEnabled(context: Context, enabled: Boolean) {
    AppSettings.setGifsEnabled(context, enabled)
}
