/*
 * Renders the header block of the AI psychologists screen: a title column beside the current
 * plan's pill, a hint about the intake profile, and two secondary buttons. The class holds no
 * state of its own. It reads the intake State and the chat UI state while composing, and passes
 * the two click lambdas straight to the buttons. What happens on a click is therefore decided by
 * the caller that builds the instance.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ai.getAiPlanTitle
import com.example.men.settings.UserIntake
import com.example.men.ui.components.AppSecondaryButton

/**
 * aiState is held as a plain value, not a State, so the plan pill shows whichever AiChatUiState
 * this instance was built with.
 */
internal class AiPsychologistsContent(
    private val intakeState: State<UserIntake>,
    private val aiState: AiChatUiState,
    private val onOpenIntake: () -> Unit,
    private val recoveryAction: () -> Unit
) {
    @Composable
    fun Content() {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Top alignment keeps the plan pill level with the first line of the title block when
            // the text column grows to several lines.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // With weight(1f), the pill is measured first and this column takes the width that
                // is left, so long text wraps instead of pushing the pill out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    InfoPill("AI Psychologists")
                    Text("ИИ-психологи", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Black)
                    Text(
                        "Выбери формат общения и продолжи разговор в том тоне, который нужен именно сейчас.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                InfoPill(getAiPlanTitle(aiState.planId))
            }

            // Reads the same isFilled check as the button below, so the hint and the label
            // always agree.
            Text(
                if (intakeState.value.isFilled) {
                    "Новые сессии уже учитывают твой intake-профиль и лучше подстраиваются под тебя."
                } else {
                    "Можно заранее заполнить intake-профиль, чтобы психологи быстрее понимали контекст, цели и границы."
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Reading intakeState.value here subscribes the composable, so a change to the intake
            // profile recomposes both the label and the hint.
            AppSecondaryButton(
                text = if (intakeState.value.isFilled) "Открыть intake-профиль" else "Заполнить intake-профиль",
                onClick = onOpenIntake
            )

            // This button is shown whatever the intake state is, and recoveryAction is passed
            // through without a wrapper.
            AppSecondaryButton(
                text = "Открыть recovery-инструменты",
                onClick = recoveryAction
            )
        }
    }

}
