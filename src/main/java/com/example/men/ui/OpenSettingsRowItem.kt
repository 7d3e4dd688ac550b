/*
 * Returns lazy-list item content that draws a MoreRow with the settings icon, fixed Russian texts
 * and the caller's settings callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable

/**
 * The returned lambda is built once per call; onOpenSettings is passed through as onClick
 * unchanged.
 */
internal fun OpenSettingsRowItem(
    onOpenSettings: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.Settings,
        title = "Настройки",
        subtitle = "Тема, безопасность и управление данными",
        onClick = onOpenSettings
    )
}
