/*
 * Renders the closing item of the questionnaire: a button that restarts it through
 * TherapyMatchRestartAction, and a note that the result is not a diagnosis or medical advice. The
 * button acts on the selectedAnswers and stepState passed in.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSecondaryButton

@Composable
internal fun LazyItemScope.TherapyMatchRestartItem(
    selectedAnswers: SnapshotStateList<Int>,
    stepState: MutableIntState
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // remember has no keys, so the action keeps the selectedAnswers and stepState from the
        // first composition. If the caller later passes other instances, the button still acts on
        // the first ones.
        val onRestart = remember { TherapyMatchRestartAction(selectedAnswers, stepState) }
        AppSecondaryButton("Пройти ещё раз", onRestart)
        Text(
            "Результат помогает выбрать формат разговора, но не является диагнозом или медицинской рекомендацией.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
