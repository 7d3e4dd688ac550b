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
    AppSettings.setFollowSystem(context, followSystem)
}
