package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable

// List item on the "More" screen that opens the referral screen.
internal class MoreScreenReferralItem(
    private val onOpenReferral: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A click calls onOpenReferral unchanged, so the caller-supplied lambda decides what
        // opening the referral screen does.
        MoreRow(
            icon = Icons.Filled.Share,
            title = "Пригласить друга",
            subtitle = "Реферальная ссылка, прогресс недели и автоматическая награда",
            onClick = onOpenReferral,
        )
    }
}
