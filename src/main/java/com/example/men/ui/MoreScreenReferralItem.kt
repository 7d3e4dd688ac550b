/*
 * Shows one row with a share icon and fixed Russian title and subtitle, handing the constructor's
 * callback to MoreRow as its click action.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable

// List item on the "More" screen that opens the referral screen.
internal class MoreScreenReferralItem(
    private val onOpenReferral: () -> Unit,
) {
    /**
     * Because invoke is an operator, callers inside a lazy list item block can write
     * referralItem(this) as if the instance were a composable function.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        MoreRow(
            icon = Icons.Filled.Share,
            title = "Пригласить друга",
            subtitle = "Реферальная ссылка, прогресс недели и автоматическая награда",
            onClick = onOpenReferral,
        )
    }
}
