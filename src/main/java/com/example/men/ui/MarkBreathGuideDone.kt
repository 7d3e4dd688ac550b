package com.example.men.ui

import android.content.Context
import com.example.men.settings.GuidePrefs

/**
 * Suspending wrapper over GuidePrefs.markBreathDone, so call it from a coroutine.
 */
internal suspend fun markBreathGuideDone(context: Context) {
    GuidePrefs.markBreathDone(context)
}
