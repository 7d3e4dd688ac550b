/*
 * Returns lazy-list item content that draws a FeaturedCard with a share icon, fixed Russian title,
 * subtitle and pill label, and the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable

/**
 * Only the returned lambda is composable and needs a LazyItemScope receiver; onOpenReferral is
 * passed through as onClick without wrapping.
 */
internal fun ReferralFeaturedItem(
    onOpenReferral: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    FeaturedCard(
        icon = Icons.Filled.Share,
        title = "Реферальная ссылка",
        subtitle = "Приглашай друзей, следи за прогрессом недели и получай награду автоматически, когда условия выполнены.",
        pill = "Награды",
        onClick = onOpenReferral
    )
}
