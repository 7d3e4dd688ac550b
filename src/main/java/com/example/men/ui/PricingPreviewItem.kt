package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The callback is passed positionally, so it binds to PricingPreviewCard's first parameter.
 */
internal fun PricingPreviewItem(
    onOpenPricing: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    PricingPreviewCard(onOpenPricing)
}
