/*
 * Builds one lazy-list item of the guide: a titled section wrapping a full-width card whose column
 * shows a check-in heading, two bullet lines and a primary button. The caller supplies
 * onOpenCheckIn, which the button calls on tap, so navigation is handled outside this composable.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSurfaceCard

/**
 * Секция гайда: ежедневный маршрут с кнопкой перехода в чек-ин.
 */
@Composable
fun LazyItemScope.CheckInSectionItem(onOpenCheckIn: () -> Unit) {
    // The LazyItemScope receiver means this can only be called inside a lazy list item block.
    AppSection(
        title = "Главный маршрут на каждый день",
        subtitle = "Сначала чек-ин → потом следующий шаг.",
    ) {
        AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            // The 10 dp spacing applies between children only, so the 16 dp padding alone sets the
            // card's edges.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                RowTitle(Icons.Filled.TrendingUp, "Чек-ин")
                Bullet("Отмечаешь состояние и риски — видишь понятную динамику.")
                Bullet("Это главный «якорь» привычки.")
                // Holds no state; the callback passes straight through to the button.
                AppPrimaryButton("Открыть чек-ин", onClick = onOpenCheckIn)
            }
        }
    }
}
