/*
 * Returns lazy-list item content that draws a MoreRow with the AutoAwesome icon, fixed Russian
 * texts and the caller's intake callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable

/**
 * PricingRowItem and RestartGuideRowItem use the same icon, so only the texts and callback tell
 * these rows apart.
 */
internal fun OpenIntakeRowItem(
    onOpenIntake: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.AutoAwesome,
        title = "Профиль рекомендаций",
        subtitle = "Большой intake для AI и персональных подсказок",
        onClick = onOpenIntake
    )
}
