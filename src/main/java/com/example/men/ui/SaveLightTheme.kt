/*
 * Stores the light theme mode in app settings; callers need a coroutine, as it suspends.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode

/**
 * Включает светлую тему.
 */
internal suspend fun saveLightTheme(context: Context) {
    AppSettings.setThemeMode(context, ThemeMode.LIGHT)
}
