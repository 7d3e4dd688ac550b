/*
 * Runs the timed quick practices. focusPhases gives one cycle of phases per tool, and focusDisplay
 * maps the seconds left onto the current phase, its remaining seconds, the next phase and overall
 * progress. QuickToolFocusContent draws a display that it receives alongside the left counter
 * rather than computing one itself. All mutable state (left, running, finishedFired,
 * lastHapticPhase) is held by the caller and only changed here. Three effects divide the work: one
 * counts down, one fires completion once per run, and one gives haptic feedback when the phase
 * index changes.
 */
package com.example.men.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/** One cycle of each practice; it repeats until the practice's seconds run out. */
internal fun focusPhases(tool: QuickTool): List<FocusPhase> = when (tool) {
    // Sides of four seconds each make a 16-second cycle.
    QuickTool.BOX_2 -> listOf(
        FocusPhase("Вдох", 4, "Спокойно вдыхай через нос."),
        FocusPhase("Пауза", 4, "Мягко задержи дыхание."),
        FocusPhase("Выдох", 4, "Медленно выдыхай без усилия."),
        FocusPhase("Пауза", 4, "Останься без вдоха, пока комфортно."),
    )
    QuickTool.COHERENT_2 -> listOf(
        FocusPhase("Вдох", 5, "Ровный вдох на 5 счётов."),
        FocusPhase("Выдох", 5, "Ровный выдох на 5 счётов."),
    )
    QuickTool.EXHALE_446 -> listOf(
        FocusPhase("Вдох", 4, "Вдох через нос."),
        FocusPhase("Пауза", 4, "Мягкая задержка."),
        FocusPhase("Выдох", 6, "Длинный медленный выдох."),
    )
    QuickTool.EXHALE_LONG -> listOf(
        FocusPhase("Вдох", 4, "Вдох через нос."),
        FocusPhase("Выдох", 6, "Выдох длиннее вдоха."),
    )
    // The cycle lasts nine seconds, so a longer practice repeats it from the first phase.
    QuickTool.SIGH -> listOf(
        FocusPhase("Вдох", 2, "Глубокий вдох носом."),
        FocusPhase("Довдох", 1, "Ещё короткий вдох сверху."),
        FocusPhase("Выдох", 6, "Долгий выдох ртом."),
    )
    QuickTool.FOUR_SEVEN_EIGHT -> listOf(
        FocusPhase("Вдох", 4, "Спокойный вдох."),
        FocusPhase("Пауза", 7, "Задержи, сколько комфортно."),
        FocusPhase("Выдох", 8, "Мягкий медленный выдох."),
    )
    QuickTool.TENSION_RELEASE -> listOf(
        FocusPhase("Напряги", 5, "Сожми кулаки, плечи, живот."),
        FocusPhase("Отпусти", 10, "Расслабь всё сразу и заметь разницу."),
    )
    QuickTool.ORIENTING -> listOf(
        FocusPhase("Осмотрись", 10, "Медленно поверни голову, смотри вокруг."),
        FocusPhase("Назови", 5, "Назови про себя 3 предмета рядом."),
    )
    // Five phases of 36 seconds make a 180-second cycle.
    QuickTool.GROUNDING -> listOf(
        FocusPhase("5 — вижу", 36, "Назови 5 вещей, которые видишь."),
        FocusPhase("4 — чувствую", 36, "Заметь 4 касания: стопы, одежда, опора."),
        FocusPhase("3 — слышу", 36, "Найди 3 звука вокруг."),
        FocusPhase("2 — запах", 36, "Заметь 2 запаха."),
        FocusPhase("1 — вкус", 36, "Заметь 1 вкус во рту."),
    )
    // The phases sum to 180 seconds: 30+30+30+60+30.
    QuickTool.URGE_SURF -> listOf(
        FocusPhase("Заметь тягу", 30, "Не борись: просто признай, что она есть."),
        FocusPhase("Где в теле?", 30, "Найди, где тяга ощущается сильнее всего."),
        FocusPhase("Оцени 0–10", 30, "Какая сила тяги сейчас?"),
        FocusPhase("Наблюдай волну", 60, "Дыши и смотри, как она меняется."),
        FocusPhase("Оцени снова", 30, "Сравни с началом: волна спадает."),
    )
}

/** What the timer shows with [left] of [totalSeconds] seconds remaining. */
internal fun focusDisplay(tool: QuickTool, left: Int, totalSeconds: Int): FocusDisplay {
    // Minutes and zero-padded seconds, so 125 seconds left gives "Осталось 2:05".
    val position = "Осталось %d:%02d".format(left / 60, left % 60)
    // At zero the finished display has a null phase index, progress 1f and an empty next action.
    // The null index turns off both the box highlight and the haptic effect.
    if (left <= 0) return FocusDisplay(position, "Готово", 0, "Практика завершена. Заметь, что изменилось.", null, 1f, "")
    val phases = focusPhases(tool)
    val elapsed = totalSeconds - left
    // Elapsed time is taken modulo one full cycle, then phases are subtracted until the remainder
    // fits. For example, BOX_2 with 60 total and 43 left gives elapsed 17 and t = 1 in the first
    // phase, so phaseLeft is 3, next is "Пауза" and progress is 17/60. The cycle sum must be above
    // zero.
    var t = elapsed % phases.sumOf { it.seconds }
    var i = 0
    while (t >= phases[i].seconds) { t -= phases[i].seconds; i++ }
    // Capped by left so the last phase never shows more than the practice has left. For example,
    // COHERENT_2 with 7 total and 2 left lands in "Выдох" at t = 0, and min(5, 2) gives 2.
    val phaseLeft = minOf(phases[i].seconds - t, left)
    // Next is empty when the current phase runs to the end of the practice (2 > 2 is false in the
    // example above). Otherwise the modulo wraps from the last phase back to the first.
    val next = if (left > phaseLeft) phases[(i + 1) % phases.size].action else ""
    return FocusDisplay(position, phases[i].action, phaseLeft, phases[i].hint, i, elapsed / totalSeconds.toFloat(), next)
}

/**
 * Runs the practice: ticks [left] down once a second while [running], gives a haptic tick on each
 * new phase and, once the time is out, marks the guide's breathing step done.
 */
@Composable
internal fun QuickToolFocusContent(
    accentColor: Color,
    tool: QuickTool,
    display: FocusDisplay,
    boxPhaseColors: List<Color>,
    compact: Boolean,
    onStop: () -> Unit,
    colors: ColorScheme,
    left: MutableIntState,
    finishedFired: MutableState<Boolean>,
    lastHapticPhase: MutableState<Int>,
    totalSeconds: Int,
    running: MutableState<Boolean>,
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Keyed on running.value, so pausing cancels this loop and resuming starts a new one. The new
    // loop waits a full second before its first decrement, and the loop stops at zero.
    LaunchedEffect(running.value) {
        while (running.value && left.intValue > 0) {
            delay(1000)
            left.intValue -= 1
        }
    }
    // finishedFired makes stopping and marking the guide step done happen once per run, even if
    // this effect runs again while left is still zero.
    LaunchedEffect(left.intValue) {
        if (left.intValue <= 0 && !finishedFired.value) {
            finishedFired.value = true
            running.value = false
            markBreathGuideDone(context)
        }
    }
    // lastHapticPhase is held outside this composable, so coming back into composition on the same
    // phase does not buzz again. Each change of index does, so a two-phase tool buzzes every
    // phase.
    LaunchedEffect(display.phaseIndex) {
        val phase = display.phaseIndex ?: return@LaunchedEffect
        if (phase != lastHapticPhase.value) {
            lastHapticPhase.value = phase
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(tool.title, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Text(display.position, color = colors.onSurfaceVariant, fontSize = 14.sp)
            }
            // Both close and "Стоп" only call onStop; what stopping does is up to the caller.
            IconButton(onClick = onStop) { Icon(Icons.Filled.Close, contentDescription = "Закрыть") }
        }
        // Box breathing shows its four sides; the current one is lit.
        if (tool == QuickTool.BOX_2) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One bar is drawn per colour in the list. A bar is lit only when its index equals
                // phaseIndex, so every bar dims when the practice is done.
                boxPhaseColors.forEachIndexed { index, color ->
                    Box(
                        Modifier.weight(1f).height(6.dp).background(
                            if (index == display.phaseIndex) color else color.copy(alpha = 0.2f),
                            RoundedCornerShape(3.dp),
                        )
                    )
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            QuickToolFocusTimerContent(display = display, compact = compact, colors = colors, accentColor = accentColor)
        }
        if (display.nextAction.isNotEmpty()) {
            Text("Дальше: ${display.nextAction}", color = colors.onSurfaceVariant, fontSize = 14.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // After the end, left is reset and finishedFired cleared before running is set true.
            // This lets the completion effect fire again, and the countdown sees left above zero
            // when it restarts. Before the end, the button only toggles pause and resume.
            Button(
                onClick = {
                    if (left.intValue <= 0) {
                        left.intValue = totalSeconds
                        finishedFired.value = false
                        running.value = true
                    } else {
                        running.value = !running.value
                    }
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = accentColor),
            ) {
                QuickToolFocusButtonLabel(remainingSeconds = left.intValue, running = running.value)
            }
            OutlinedButton(onClick = onStop) { Text("Стоп") }
        }
    }
}
