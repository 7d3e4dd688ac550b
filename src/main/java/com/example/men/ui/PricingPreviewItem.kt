/*
 * Returns lazy-list item content that only calls PricingPreviewCard with the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The callback goes to PricingPreviewCard as its only argument.
 */
internal fun PricingPreviewItem(
    onOpenPricing: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    PricingPreviewCard(onOpenPricing)
}
