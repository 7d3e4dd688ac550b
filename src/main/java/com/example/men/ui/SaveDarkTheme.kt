/*
 * Stores dark as the theme mode via AppSettings; callers must invoke it from a coroutine.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode

internal suspend fun saveDarkTheme(context: Context) {
    AppSettings.setThemeMode(context, ThemeMode.DARK)
}
