/*
 * Captures every argument of one screen call, together with its changed and default bit masks, so
 * that the same call can be repeated later through the (Composer, Int) -> Unit shape.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Restart entry that re-runs the screen content with the captured arguments and flags.
class AiSessionPaneRerun(
    val modifier: Modifier,
    val state: AiChatUiState,
    val listState: LazyListState,
    val timerMillis: Long,
    val timerVisible: Boolean,
    val timerProgress: Float,
    val timerTone: AiTimerTone,
    val inputEnabled: Boolean,
    val onBack: () -> Unit,
    val onStop: () -> Unit,
    val onInputChange: (String) -> Unit,
    val onSend: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Forwards the captured values in declaration order, then the composer and the flags
        // passed to this invocation, which are separate from the captured changed masks.
        rerunAiSessionPane(
            modifier, state, listState, timerMillis, timerVisible,
            timerProgress, timerTone, inputEnabled, onBack, onStop,
            onInputChange, onSend, changed, changed1, defaults,
            composer, changedFlags
        )
    }
}
