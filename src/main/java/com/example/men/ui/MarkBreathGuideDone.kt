/*
 * Records that the breath guide is finished by delegating to GuidePrefs.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.GuidePrefs

internal suspend fun markBreathGuideDone(context: Context) {
    GuidePrefs.markBreathDone(context)
}
