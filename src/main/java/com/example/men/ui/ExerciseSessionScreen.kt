/*
 * Runs a guided exercise as a sequence of timed or untimed blocks, with a countdown, progress
 * across the whole session, and controls to start, pause, skip, restart and leave. All run state
 * lives in remembered holders keyed by exerciseId, so switching exercise starts fresh. The local
 * helpers change those holders and pass them to the top-level closeSession and saveSession, so
 * those functions' writes reach the screen. A LaunchedEffect keyed on running and index counts the
 * current block down and moves the index forward; finishing the last block calls complete, which
 * saves the run. Each run inserts at most one ExerciseSessionEntity through the DAO, and only once
 * ensureStarted has marked it started.
 */
package com.example.men.ui

import android.content.Context
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.data.AppDatabase
import com.example.men.data.ExerciseSessionDao
import com.example.men.data.ExerciseSessionEntity
import com.example.men.exercises.ExerciseSession
import com.example.men.exercises.SessionBlock
import com.example.men.exercises.SessionBlockKind
import com.example.men.settings.GuidePrefs
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseSessionScreen(
    exerciseId: String,
    title: String,
    session: ExerciseSession,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered without a key, so the DAO is looked up once while the screen stays in
    // composition.
    val dao = remember { AppDatabase.get(context).exerciseSessionDao() }
    val snackbarHostState = remember { SnackbarHostState() }
    val blocks = session.blocks

    // The holders are kept as objects as well as delegated vars, so they can be handed to
    // top-level functions that read and write them.
    val indexState = remember(exerciseId) { mutableIntStateOf(0) }
    var index by indexState
    val runningState = remember(exerciseId) { mutableStateOf(false) }
    var running by runningState
    val startedState = remember(exerciseId) { mutableStateOf(false) }
    var started by startedState
    val completedState = remember(exerciseId) { mutableStateOf(false) }
    var completed by completedState
    val savedState = remember(exerciseId) { mutableStateOf(false) }
    var saved by savedState
    val startedAtMsState = remember(exerciseId) { mutableLongStateOf(0L) }
    var startedAtMs by startedAtMsState
    val remainingMsState = remember(exerciseId) {
        // The countdown starts at the first block's length in milliseconds: a 30-second block
        // gives 30_000. An untimed block (null seconds) or an empty list gives 0.
        mutableLongStateOf((blocks.firstOrNull()?.seconds ?: 0) * 1_000L)
    }
    var remainingMs by remainingMsState

    val current = blocks.getOrNull(index)
    // Rounds up, so the display shows 1 until the last millisecond runs out: 1_001 ms gives (1_001
    // + 999) / 1_000 = 2, 999 ms gives 1, and 0 ms gives 0.
    val currentSeconds = ((remainingMs + 999L) / 1_000L).toInt().coerceAtLeast(0)
    // The blocks after the current one count at their full length, and untimed blocks add nothing.
    val restSeconds = blocks.drop(index + 1).sumOf { it.seconds ?: 0 }
    val totalSecondsLeft = currentSeconds + restSeconds
    // Fraction of the session already passed: with totalSeconds 120 and 90 seconds left, 1 -
    // 90/120 = 0.25. A zero or negative total gives 0 and avoids dividing by it, and coerceIn
    // keeps the value between 0 and 1 if the blocks add up to more than totalSeconds.
    val totalProgress = if (session.totalSeconds <= 0) 0f else {
        (1f - totalSecondsLeft.toFloat() / session.totalSeconds.toFloat()).coerceIn(0f, 1f)
    }

    // Pauses and clears completed before jumping, so the new block waits for the main button. The
    // index is clamped, so an overshoot lands on the last block, and that block's countdown
    // restarts at its full length.
    fun moveTo(nextIndex: Int) {
        if (blocks.isEmpty()) return
        running = false
        completed = false
        index = nextIndex.coerceIn(0, blocks.lastIndex)
        remainingMs = (blocks[index].seconds ?: 0) * 1_000L
    }

    // A restart within a run keeps started and startedAtMs, so the run is written once. After a
    // run was written, a restart begins a new run, which is written in turn.
    fun resetSession() {
        resetSession(blocks, runningState, completedState, indexState, remainingMsState)
        if (saved) {
            saved = false
            started = false
            startedAtMs = 0L
        }
    }

    fun ensureStarted() {
        // The start time is set only once per run, so pausing, resuming or skipping keeps the
        // original start.
        if (startedAtMs == 0L) startedAtMs = System.currentTimeMillis()
        started = true
    }

    fun saveSession(wasCompleted: Boolean) {
        saveSession(wasCompleted, scope, savedState, startedState, dao, exerciseId, session, context, snackbarHostState, startedAtMsState)
    }

    fun closeSession() {
        closeSession(onBack, runningState, completedState, scope, savedState, startedState, dao, exerciseId, session, context, snackbarHostState, startedAtMsState)
    }

    // Ends the run as completed: the last phase ran out, or the untimed last step was passed.
    fun complete() {
        running = false
        completed = true
        saveSession(wasCompleted = true)
    }

    // System back also stops the timer, saves a started run and leaves.
    BackHandler { closeSession() }

    // Counts the current phase down against the monotonic clock, then advances or finishes.
    LaunchedEffect(running, index) {
        val block = blocks.getOrNull(index) ?: return@LaunchedEffect
        // Nothing is counted while paused, for an untimed block, or once the block has already
        // reached zero.
        if (!running || (block.seconds ?: 0) <= 0 || remainingMs <= 0L) return@LaunchedEffect

        val phaseIndex = index
        // The deadline comes from the monotonic clock, so late delay wakeups do not add up and
        // wall-clock changes have no effect. After a pause, a new deadline is built from whatever
        // remainingMs was left.
        val phaseEndsAt = SystemClock.elapsedRealtime() + remainingMs
        // The loop ends on a pause or on a skip that changes the index. Either change also
        // relaunches this effect, because both are its keys.
        while (running && index == phaseIndex) {
            val nextRemaining = (phaseEndsAt - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
            remainingMs = nextRemaining
            if (nextRemaining == 0L) break
            // Ticks at most every 100 ms, and sooner when less time is left, so the last wakeup
            // falls on the deadline.
            delay(minOf(100L, nextRemaining))
        }

        // Checks again that the run is still going in the same block, so a pause or skip near the
        // end does not also advance it.
        if (running && index == phaseIndex && remainingMs == 0L) {
            if (index < blocks.lastIndex) {
                // Changing index relaunches the effect, and because running stays true the next
                // timed block counts down straight away. If the next block is untimed, the effect
                // returns early and the run waits on the buttons.
                index += 1
                remainingMs = (blocks[index].seconds ?: 0) * 1_000L
            } else {
                complete()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(
                        onClick = {
                            if (!(completed && !saved)) {
                                scope.launch { closeSession() }
                            }
                        },
                        enabled = !(completed && !saved)
                    ) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = "Закрыть")
                    }
                },
                actions = {
                    TextButton(
                        onClick = {
                            if (!(completed && !saved)) {
                                scope.launch { closeSession() }
                            }
                        },
                        enabled = !(completed && !saved)
                    ) { Text("Выйти") }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        if (current == null) {
            // current is null here only when the session has no blocks, so only a message and a
            // close button are shown.
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Для этого упражнения пока нет сценария.")
                Spacer(Modifier.height(16.dp))
                AppSecondaryButton("Закрыть", onClick = { closeSession() })
            }
            // Ends the Scaffold content early so the session layout below is never built without a
            // block.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.Bold
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = phaseLabel(blocks, index),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Осталось ${formatDuration(totalSecondsLeft)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            LinearProgressIndicator(
                progress = { totalProgress },
                modifier = Modifier.fillMaxWidth()
            )

            AppSurfaceCard(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 18.dp)
            ) {
                ExerciseSessionContent(current, currentSeconds, blocks, completedState, startedState, runningState, indexState)
            }

            AppPrimaryButton(
                text = when {
                    completed -> "Повторить"
                    running -> "Пауза"
                    started -> "Продолжить"
                    else -> "Начать"
                },
                onClick = {
                    if (completed) {
                        // After completion the main button restarts. Once the run has been saved,
                        // resetSession also clears started, so the next run is written as its own
                        // record.
                        resetSession()
                    } else {
                        // Marks the run started before toggling, so the first press records the
                        // start time and a later save is allowed.
                        ensureStarted()
                        running = !running
                    }
                }
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                AppSecondaryButton(
                    text = "Сначала",
                    onClick = { resetSession() },
                    modifier = Modifier.weight(1f)
                )
                // The last step has no timer in checklist sessions, so passing it completes the run.
                val lastUntimed = index == blocks.lastIndex && (current.seconds ?: 0) <= 0
                AppSecondaryButton(
                    text = if (lastUntimed) "Завершить" else "Следующий этап",
                    onClick = {
                        ensureStarted()
                        if (index < blocks.lastIndex) moveTo(index + 1) else if (lastUntimed) complete()
                    },
                    enabled = (index < blocks.lastIndex || lastUntimed) && !completed,
                    modifier = Modifier.weight(1f)
                )
            }

            Text(
                text = "Если появляется боль, сильное головокружение или становится хуже, остановись.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Stops the timer, records the run (completed only when the last phase finished) and leaves.
 */
internal fun closeSession(
    onBack: () -> Unit,
    running: MutableState<Boolean>,
    completed: MutableState<Boolean>,
    scope: CoroutineScope,
    saved: MutableState<Boolean>,
    started: MutableState<Boolean>,
    sessionDao: ExerciseSessionDao,
    exerciseId: String,
    session: ExerciseSession?,
    context: Context,
    snackbarHostState: SnackbarHostState,
    startedAtMs: MutableLongState
) {
    // Stops the timer first so the countdown effect ends before the screen is left.
    running.value = false
    // A run left early is saved with completed false. A run that was never started is not saved at
    // all.
    saveSession(completed.value, scope, saved, started, sessionDao, exerciseId, session, context, snackbarHostState, startedAtMs)
    // Leaves right away; the insert carries on in the coroutine launched by saveSession.
    onBack()
}

internal fun saveSession(
    wasCompleted: Boolean,
    scope: CoroutineScope,
    saved: MutableState<Boolean>,
    started: MutableState<Boolean>,
    sessionDao: ExerciseSessionDao,
    exerciseId: String,
    session: ExerciseSession?,
    context: Context,
    snackbarHostState: SnackbarHostState,
    startedAtMs: MutableLongState
) {
    // Saves at most once per run, and never if the session was not started. saved is set before
    // the insert is launched, so a second call while it runs does not insert again.
    if (saved.value || !started.value) return
    // The end time is taken when the call is made, not when the insert runs.
    val endedAt = System.currentTimeMillis()
    saved.value = true
    scope.launch {
        // totalSeconds records the session's planned length, not the time actually spent; a null
        // session records 0.
        sessionDao.insert(
            ExerciseSessionEntity(
                exerciseId = exerciseId,
                sessionType = "SCRIPT",
                totalSeconds = session?.totalSeconds ?: 0,
                startedAtEpochMs = startedAtMs.longValue,
                endedAtEpochMs = endedAt,
                completed = wasCompleted
            )
        )
        // Only completed runs update GuidePrefs and show the confirmation snackbar.
        if (wasCompleted) {
            GuidePrefs.markBreathDone(context)
            snackbarHostState.showSnackbar("Готово. Упражнение завершено.")
        }
    }
}

/**
 * Picks a label by fixed priority. A first block of kind ACTION gets the preparation label, even
 * when it is also the only block. The last block gets the closing label. If the list has any
 * INHALE, EXHALE or HOLD block, the blocks in between get the breathing label. Otherwise a counter
 * is shown: index 1 of 5 blocks reads "Этап 2 из 5".
 */
private fun phaseLabel(blocks: List<SessionBlock>, index: Int): String {
    // An index outside the list falls back to a generic label.
    val block = blocks.getOrNull(index) ?: return "Упражнение"
    val hasBreathing = blocks.any {
        it.kind == SessionBlockKind.INHALE || it.kind == SessionBlockKind.EXHALE || it.kind == SessionBlockKind.HOLD
    }
    return when {
        index == 0 && block.kind == SessionBlockKind.ACTION -> "Подготовка"
        index == blocks.lastIndex -> "Завершение"
        hasBreathing -> "Дыхательный ритм"
        else -> "Этап ${index + 1} из ${blocks.size}"
    }
}

/**
 * Breathing kinds get fixed instructions; INHALE gets a different wording when the block title
 * matches one specific value. REST and ACTION show the block's own title and fall back to a
 * default when that title is blank.
 */
internal fun actionTitle(block: SessionBlock): String = when (block.kind) {
    SessionBlockKind.INHALE -> if (block.title == "Добор") "Добери воздух" else "Вдыхай"
    SessionBlockKind.EXHALE -> "Выдыхай"
    SessionBlockKind.HOLD -> "Держи паузу"
    SessionBlockKind.REST -> block.title.ifBlank { "Отдыхай" }
    SessionBlockKind.ACTION -> block.title.ifBlank { "Следуй подсказке" }
}

private fun formatDuration(seconds: Int): String {
    val safe = seconds.coerceAtLeast(0)
    // Minutes are not capped at 59: 125 gives "02:05" and 3700 gives "61:40". A negative input is
    // clamped to 0 and shows "00:00".
    return "%02d:%02d".format(safe / 60, safe % 60)
}
