package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard

/**
 * Empty-state card for the check-in list. Because it implements a LazyItemScope composable
 * function type, an instance can be passed directly as lazy item content. Spacing and colors come
 * from the constructor; only typography is read from MaterialTheme.
 */
private class CheckinDayItemContent(
    private val sp: AppSpacing,
    private val cs: ColorScheme,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        AppSurfaceCard(
            modifier = Modifier.fillMaxWidth(),
            padding = PaddingValues(sp.card),
            compact = true,
            elevation = 0.dp
        ) {
            Text(
                text = "Пока пусто",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            // Fixed 6.dp gap between the title and the hint, independent of the spacing from sp.
            Spacer(Modifier.height(6.dp))
            Text(
                text = "Сделай чек-ин — он появится здесь.",
                color = cs.onSurfaceVariant
            )
        }
    }
}
