package com.example.men.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode

/**
 * Holds back the themed content until the persisted appearance settings have
 * loaded, showing a plain surface meanwhile.
 *
 * When following the system theme, the live system dark-mode setting decides.
 */
@Composable
fun AppThemeGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Null initial values mark "not loaded yet", keeping that state apart from any stored setting.
    val followSystem by AppSettings.followSystemThemeFlow(context)
        .collectAsState(initial = null)
    val mode by AppSettings.themeModeFlow(context).collectAsState(initial = null)
    // Copied into locals because delegated properties cannot be smart-cast to non-null after the
    // check below.
    val follow = followSystem
    val storedMode = mode
    if (follow == null || storedMode == null) {
        // Settings not loaded yet: plain placeholder surface.
        Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF6F7F5)))
        return
    }
    // When following the system, the stored mode is ignored entirely.
    val dark = if (follow) isSystemInDarkTheme() else storedMode == ThemeMode.DARK
    MentalTheme(darkTheme = dark, dynamicColor = false, content = content)
}
