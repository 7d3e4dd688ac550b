package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.recovery.AddictionType
import com.example.men.recovery.RecoveryContent
import com.example.men.recovery.RecoveryDayPlan
import com.example.men.recovery.RecoveryFood
import com.example.men.recovery.RecoveryStore
import com.example.men.recovery.RecoveryTip
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.guide.guideTarget
import kotlinx.coroutines.launch

/** The Recovery tab: quick practices, habit trackers and the recovery guide. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecoveryRootScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val mode = remember { mutableStateOf(RecoveryMode.TOOLS) }
    val addictionType = remember { mutableStateOf(AddictionType.NICOTINE) }
    val activeTool = remember { mutableStateOf<QuickTool?>(null) }
    val showToolPicker = remember { mutableStateOf(false) }
    val showAddHabit = remember { mutableStateOf(false) }
    val habits = remember { RecoveryStore.habitsFlow(context) }.collectAsState(initial = emptyList())
    val lastToolId by remember { RecoveryStore.lastQuickToolIdFlow(context) }.collectAsState(initial = null)

    // Home's stress action queues a practice: start it here and clear the request.
    LaunchedEffect(Unit) {
        RecoveryStore.pendingAutoStartQuickToolIdFlow(context).collect { id ->
            if (id == null) return@collect
            RecoveryStore.clearPendingAutoStartQuickTool(context)
            val tool = QuickTool.fromId(id) ?: return@collect
            mode.value = RecoveryMode.TOOLS
            showToolPicker.value = false
            activeTool.value = tool
            saveLastQuickToolId(context, tool)
        }
    }

    val tool = activeTool.value
    if (tool != null) {
        key(tool) { QuickToolFocusScreen(tool, onStop = { activeTool.value = null }) }
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { ModeSelectorItem(mode)(this) }
            if (mode.value == RecoveryMode.GUIDE) {
                item { AddictionTypeItem(addictionType)(this) }
            }
            item {
                RecoveryModeItem(
                    mode = mode,
                    lastQuickTool = QuickTool.fromId(lastToolId),
                    scope = scope,
                    context = context,
                    tips = RecoveryContent.tipsFor(addictionType.value),
                    foods = RecoveryContent.foodsFor(addictionType.value),
                    plan = RecoveryContent.plan7Days(addictionType.value),
                    activeTool = activeTool,
                    showToolPicker = showToolPicker,
                    habits = habits,
                    showAddHabit = showAddHabit,
                    addictionType = addictionType,
                )
            }
        }
    }

    if (showToolPicker.value) {
        val toolsByCategory = remember { QuickTool.values().groupBy { it.category } }
        AlertDialog(
            onDismissRequest = { showToolPicker.value = false },
            title = { Text("Выбери практику") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    ToolCategory.values().forEach { category ->
                        Text(category.title, fontWeight = FontWeight.SemiBold)
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            ToolChipsRow(toolsByCategory, category, scope, context, activeTool, showToolPicker, mode)(this)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showToolPicker.value = false }) { Text("Закрыть") } },
        )
    }

    if (showAddHabit.value) {
        var title by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAddHabit.value = false },
            title = { Text("Новый трекер") },
            text = {
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = { Text("Привычка") },
                    singleLine = true,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { addRecoveryHabit(context, title) }
                    showAddHabit.value = false
                }) { Text("Добавить") }
            },
            dismissButton = { TextButton(onClick = { showAddHabit.value = false }) { Text("Отмена") } },
        )
    }
}

@Composable
private fun QuickToolFocusScreen(tool: QuickTool, onStop: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    val left = remember { mutableIntStateOf(tool.seconds) }
    val running = remember { mutableStateOf(true) }
    val finishedFired = remember { mutableStateOf(false) }
    val lastHapticPhase = remember { mutableStateOf(-1) }
    // The bottom padding keeps the practice's buttons clear of the tab's check-in button.
    BoxWithConstraints(Modifier.fillMaxSize().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp)) {
        QuickToolFocusSurfaceContent(
            colors = colors,
            accentColor = colors.primary,
            tool = tool,
            display = focusDisplay(tool, left.intValue, tool.seconds),
            boxPhaseColors = listOf(colors.primary, colors.tertiary, colors.secondary, colors.tertiary),
            onStop = onStop,
            left = left,
            finishedFired = finishedFired,
            lastHapticPhase = lastHapticPhase,
            totalSeconds = tool.seconds,
            running = running,
        )
    }
}

@Composable
internal fun ToolsBlock(last: QuickTool?, onQuickOpen: () -> Unit, onChooseTool: () -> Unit) {
    AppSurfaceCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Быстрые практики", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("2–3 минуты, чтобы переждать волну и вернуть контроль.", style = MaterialTheme.typography.bodyMedium)
            AppPrimaryButton(
                text = if (last != null) "Повторить: ${last.title}" else "Быстрый старт",
                onClick = onQuickOpen,
                modifier = Modifier.fillMaxWidth().guideTarget("recovery_start"),
            )
            AppSecondaryButton(text = "Выбрать практику", onClick = onChooseTool, modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
internal fun TrackersBlock(
    habits: List<RecoveryStore.HabitRecord>,
    onAdd: () -> Unit,
    onClean: (RecoveryStore.HabitRecord) -> Unit,
    onDelete: (RecoveryStore.HabitRecord) -> Unit,
    onOpenGuide: () -> Unit,
) {
    AppSurfaceCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Трекеры", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            if (habits.isEmpty()) Text("Пока нет трекеров. Добавь привычку, от которой отказываешься.")
            habits.forEach { habit ->
                val days = (System.currentTimeMillis() - habit.startedAtMs).coerceAtLeast(0) / 86_400_000L
                Column {
                    Text(habit.title, fontWeight = FontWeight.SemiBold)
                    Text("Чисто: $days дн.", color = MaterialTheme.colorScheme.primary)
                    Row {
                        TextButton(onClick = { onClean(habit) }) { Text("Начать заново") }
                        TextButton(onClick = { onDelete(habit) }) { Text("Удалить") }
                    }
                }
            }
            AppPrimaryButton(text = "Добавить трекер", onClick = onAdd, modifier = Modifier.fillMaxWidth())
            AppSecondaryButton(text = "Открыть гайд", onClick = onOpenGuide, modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
internal fun GuideBlock(type: String, tips: List<RecoveryTip>, foods: List<RecoveryFood>, plan: List<RecoveryDayPlan>) {
    Text(type, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    AppSurfaceCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Советы", fontWeight = FontWeight.Bold)
            tips.forEach { tip ->
                Text(tip.title, fontWeight = FontWeight.SemiBold)
                Text(tip.text, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    AppSurfaceCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Еда и вода", fontWeight = FontWeight.Bold)
            foods.forEach { food ->
                Text(food.title, fontWeight = FontWeight.SemiBold)
                Text(food.why, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    AppSurfaceCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("План на 7 дней", fontWeight = FontWeight.Bold)
            plan.forEach { day ->
                Text("День ${day.day}: ${day.title}", fontWeight = FontWeight.SemiBold)
                day.steps.forEach { Bullet(it) }
            }
        }
    }
}
