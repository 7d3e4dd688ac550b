/*
 * Renders the centered body of an exercise session screen from the current block and the shared
 * session state. It reads completed, started and running only to pick labels and hide sections,
 * and never writes them. The countdown uses currentSeconds from the caller rather than deriving it
 * from the block. The next-block preview reads blocks at index + 1, so index must point inside
 * blocks.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.men.exercises.SessionBlock

@Composable
internal fun ExerciseSessionContent(block: SessionBlock, currentSeconds: Int, blocks: List<SessionBlock>, completed: MutableState<Boolean>, started: MutableState<Boolean>, running: MutableState<Boolean>, index: MutableIntState) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Branch order sets priority: completed wins over everything, then not-started, then
        // paused. For example, completed=true with started=false still shows the finished label.
        Text(
            text = when {
                completed.value -> "Готово"
                !started.value -> "Готово к старту"
                !running.value -> "Пауза"
                else -> "Сейчас"
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = if (completed.value) "Упражнение завершено" else actionTitle(block),
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // A null seconds marks an untimed block, so no countdown is drawn, and the completed check
        // also hides it once the session ends.
        if (!completed.value && block.seconds != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = currentSeconds.toString(),
                style = MaterialTheme.typography.displayLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
            Text(
                text = "сек",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = if (completed.value) "Вернись к обычному дыханию и спокойно оцени своё состояние." else block.instruction,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        // The preview appears only when a later block exists. With three blocks lastIndex is 2, so
        // index 0 and 1 preview blocks 1 and 2, while index 2 shows nothing, which keeps
        // blocks[index + 1] in range.
        if (!completed.value && index.intValue < blocks.lastIndex) {
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                text = "Дальше: ${actionTitle(blocks[index.intValue + 1])}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
