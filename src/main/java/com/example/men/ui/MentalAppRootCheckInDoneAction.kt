package com.example.men.ui

import android.content.Context
import com.example.men.settings.GuidePrefs

internal class MentalAppRootCheckInDoneAction(
    private val context: Context
) {
    /**
     * Suspends until GuidePrefs records the check-in, so call it from a coroutine.
     */
    suspend fun markCheckInDone() {
        GuidePrefs.markCheckInDone(context)
    }
}
