package com.example.men

import androidx.compose.runtime.Composable
import com.example.men.security.AppLockGate
import com.example.men.ui.AppUpdatePrompt
import com.example.men.ui.MentalAppRoot
import com.example.men.ui.theme.AppThemeGate

/** The app-level root: the user's theme around the app lock, the app's navigation root and the update prompt. */
@Composable
fun LifeStatsApp() {
    AppThemeGate {
        // The app lock at launch, then the app; the update prompt comes once unlocked.
        AppLockGate {
            MentalAppRoot()
            AppUpdatePrompt()
        }
    }
}
