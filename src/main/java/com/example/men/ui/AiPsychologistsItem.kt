/*
 * Builds a lazy-list item with a titled section that holds a full-width card describing the AI
 * psychologists dialogue, plus a button to open it. The public factory is not itself composable.
 * It returns a composable lambda with a LazyItemScope receiver, which nests section, card and body
 * in that order. The click callback is handed down unchanged to the button, and nothing is
 * remembered, so each click just calls the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard

// Guide list item that leads to the AI psychologists section.
internal fun AiPsychologistsItem(
    onOpenAiPsychologists: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    AppSection(
        title = "ИИ-психологи",
        subtitle = "Когда нужен разговор, поддержка и следующий шаг.",
    ) {
        // The section's fixed title and subtitle frame this card, and the callback is passed
        // through untouched.
        AiPsychologistsItemContent(onOpenAiPsychologists)
    }
}

@Composable
private fun AiPsychologistsItemContent(
    onOpenAiPsychologists: () -> Unit,
) {
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AiPsychologistsItemContentBody(onOpenAiPsychologists)
    }
}

@Composable
private fun AiPsychologistsItemContentBody(
    onOpenAiPsychologists: () -> Unit,
) {
    // With 16 dp padding and 10 dp gaps, the title row, both bullets and the button stack
    // start-aligned in call order.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        RowTitle(
            icon = Icons.Filled.Psychology,
            text = "Диалог",
        )
        Bullet(
            text = "Сначала выбираешь формат общения, а чат открывается только после выбора режима.",
        )
        Bullet(
            text = "Можно просить поддержку, план, разбор мыслей или телесные техники под текущий момент.",
        )
        AppSecondaryButton(
            text = "Открыть AI-психологов",
            onClick = onOpenAiPsychologists,
        )
    }
}
