/*
 * Suspending wrapper that marks the check-in done in GuidePrefs for the held context.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.GuidePrefs

internal class MentalAppRootCheckInDoneAction(
    private val context: Context
) {
    suspend fun markCheckInDone() {
        GuidePrefs.markCheckInDone(context)
    }
}
