package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings

/**
 * Переключает флаг «следовать системной теме» в настройках.
 */
internal suspend fun saveFollowSystem(
    context: Context,
    followSystem: Boolean
) {
    // Suspends while the setting is stored, so callers need a coroutine.
    AppSettings.setFollowSystem(context, followSystem)
}
