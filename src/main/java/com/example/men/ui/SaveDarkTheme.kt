package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode

/**
 * This suspends, so callers launch it on a scope, as the dark chip does.
 */
internal suspend fun saveDarkTheme(context: Context) {
    AppSettings.setThemeMode(context, ThemeMode.DARK)
}
