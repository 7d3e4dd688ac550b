/*
 * Builds the guide's recovery item with the same shape as the check-in item: a section, a
 * full-width card, a padded column with a heading, two bullets and a button. Only the texts, the
 * icon and the callback differ, so the two items stay visually consistent when changed together.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSurfaceCard

@Composable
fun LazyItemScope.RecoverySectionItem(onOpenRecovery: () -> Unit) {
    // Because of the LazyItemScope receiver, this must be emitted from inside a lazy list item.
    AppSection(
        title = "Если тянет / тревожно / накрывает",
        subtitle = "Тогда не думаем — запускаем Recovery на 2–3 минуты.",
    ) {
        AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                RowTitle(Icons.Filled.FavoriteBorder, "Recovery")
                Bullet("Быстрые техники: переждать волну, вернуть контроль.")
                Bullet("Лучше маленькое действие, чем терпеть до срыва.")
                // Tapping calls onOpenRecovery directly; this item keeps no state.
                AppPrimaryButton("Открыть Recovery", onClick = onOpenRecovery)
            }
        }
    }
}
