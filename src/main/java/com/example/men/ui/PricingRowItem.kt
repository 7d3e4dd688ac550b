/*
 * Returns lazy-list item content that draws a MoreRow with the AutoAwesome icon, fixed Russian
 * texts and the caller's pricing callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable

/**
 * Shares its icon with the intake and guide rows; onOpenPricing is passed through as onClick
 * unchanged.
 */
internal fun PricingRowItem(
    onOpenPricing: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.AutoAwesome,
        title = "Тарифы Animus",
        subtitle = "Красивый прайс-лист и быстрый переход к оплате",
        onClick = onOpenPricing
    )
}
