/*
 * Returns lazy-list item content that draws a FeaturedCard with the settings icon, fixed Russian
 * title, subtitle and pill label, and the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable

/**
 * It takes the same kind of callback as OpenSettingsRowItem but draws through FeaturedCard;
 * onOpenSettings is passed through as onClick.
 */
internal fun SettingsFeaturedItem(
    onOpenSettings: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    FeaturedCard(
        icon = Icons.Filled.Settings,
        title = "Настройки и безопасность",
        subtitle = "Тема, защита, напоминания и всё, что помогает держать приложение под контролем.",
        pill = "Контроль",
        onClick = onOpenSettings
    )
}
