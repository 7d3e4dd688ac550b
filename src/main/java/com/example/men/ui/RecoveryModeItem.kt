/*
 * Renders one list item whose body depends on the current recovery mode, showing the tools,
 * trackers or guide block. Every piece of state is owned by the caller as MutableState holders.
 * The blocks only write flags such as the tool picker, add-habit dialog, active tool or mode, and
 * the caller reacts to those flags. Habit changes go through RecoveryStore as coroutines in the
 * caller's scope.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.example.men.recovery.AddictionType
import com.example.men.recovery.RecoveryDayPlan
import com.example.men.recovery.RecoveryFood
import com.example.men.recovery.RecoveryStore
import com.example.men.recovery.RecoveryTip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the list item that switches between the recovery modes with a fade animation.
@Composable
internal fun LazyItemScope.RecoveryModeItem(
    mode: MutableState<RecoveryMode>,
    lastQuickTool: QuickTool?,
    scope: CoroutineScope,
    context: Context,
    tips: List<RecoveryTip>,
    foods: List<RecoveryFood>,
    plan: List<RecoveryDayPlan>,
    activeTool: MutableState<QuickTool?>,
    showToolPicker: MutableState<Boolean>,
    habits: State<List<RecoveryStore.HabitRecord>>,
    showAddHabit: MutableState<Boolean>,
    addictionType: MutableState<AddictionType>
) {
    // Fade-in takes 160 ms and fade-out 140 ms, and they run together. With clip set to false, the
    // height change between blocks is not cropped mid-animation.
    AnimatedContent(
        targetState = mode.value,
        transitionSpec = {
            (fadeIn(animationSpec = tween(160)) togetherWith fadeOut(animationSpec = tween(140)))
                .using(SizeTransform(clip = false))
        },
        label = "recovery_mode"
    ) { m ->
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            // Branches on m, the state handed to this frame, not on mode.value, so the outgoing
            // block keeps its old content while it fades.
            when (m) {
                RecoveryMode.TOOLS -> {
                    ToolsBlock(
                        last = lastQuickTool,
                        onQuickOpen = {
                            if (lastQuickTool != null) {
                                // A remembered tool opens directly and skips the picker.
                                activeTool.value = lastQuickTool
                            } else {
                                // With no last tool, this falls back to the picker, as
                                // onChooseTool does.
                                showToolPicker.value = true
                            }
                        },
                        onChooseTool = { showToolPicker.value = true }
                    )
                }
                RecoveryMode.TRACKERS -> {
                    // Store writes are launched in scope so the click callbacks return at once.
                    // onOpenGuide changes the mode, which fades to the guide block.
                    TrackersBlock(
                        habits = habits.value,
                        onAdd = { showAddHabit.value = true },
                        onClean = { h -> scope.launch { RecoveryStore.recordClean(context, h) } },
                        onDelete = { h -> scope.launch(block = DeleteHabitAction(context, h)) },
                        onOpenGuide = { mode.value = RecoveryMode.GUIDE }
                    )
                }
                RecoveryMode.GUIDE -> {
                    // Reads addictionType.value, so a type change recomposes this block without
                    // switching modes.
                    GuideBlock(
                        type = addictionType.value.title,
                        tips = tips,
                        foods = foods,
                        plan = plan
                    )
                }
            }
        }
    }
}
