/*
 * Draws a step-by-step coach-mark overlay on top of the app content, driven by guide progress
 * stored in GuidePrefs. Progress arrives as a flow collected into state, and a target registry is
 * provided to the content so it can report where each target sits on screen. Each composition
 * picks one step from the progress flags and from which targets currently have a rect. It then
 * draws that step's overlay, and skipping writes the finished stage back to GuidePrefs, whose flow
 * then moves the guide on.
 */
package com.example.men.ui.guide

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.example.men.settings.GuidePrefs
import com.example.men.settings.GuideProgress
import kotlinx.coroutines.launch

@Composable
fun GuideGateHost(
    isVisible: Boolean,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val registry = rememberGuideTargetRegistry()
    // Until the first emission arrives, every flag is false, so the guide treats all stages as
    // undone.
    val progress by GuidePrefs.progressFlow(context)
        .collectAsState(initial = GuideProgress(false, false, false, false))

    val appUnlocked = progress.allDone
    // Keyed on allDone, so the effect runs once at start and again whenever that flag changes; the
    // initial false value means setDone only runs after storage reports every stage done.
    LaunchedEffect(appUnlocked) {
        if (progress.allDone) {
            scope.launch { GuidePrefs.setDone(context) }
        }
    }

    val checkInStep = CoachMarkStep(
        targetId = "fab_checkin",
        title = "Быстрый чек-ин",
        body = "Нажми «+», отметь состояние и сохрани check-in. Это первый шаг маршрута."
    )
    val breathStep = CoachMarkStep(
        targetId = "home_urge_now",
        title = "Нужна помощь сейчас",
        body = "Если становится тяжело, отсюда быстрее всего перейти в Recovery и сбить пик за 2-3 минуты."
    )
    val breathStartStep = CoachMarkStep(
        targetId = "recovery_start",
        title = "Начать практику",
        body = "Нажми на быстрый запуск и открой короткую практику. Мы доведём тебя до конца."
    )
    val breathNextStep = CoachMarkStep(
        targetId = "recovery_timer",
        title = "Дойти до конца",
        body = "Пока идёт практика, просто следуй подсказкам и дойди до финиша. После завершения откроем AI-психологов."
    )
    val aiNavStep = CoachMarkStep(
        targetId = "tab_ai",
        title = "ИИ-психологи",
        body = "Открой раздел с AI-психологами. Там сначала выбирается формат разговора, и только потом запускается чат."
    )
    val aiPickerStep = CoachMarkStep(
        targetId = "ai_mode_picker",
        title = "Выбор психолога",
        body = "Выбери подходящий режим. После выбора откроется сам диалог."
    )
    val aiLoginStep = CoachMarkStep(
        targetId = "ai_login",
        title = "Войти в аккаунт",
        body = "Подключи аккаунт, чтобы синхронизировать историю сайта и приложения. После входа откроется выбор психолога."
    )
    val aiSetupStep = CoachMarkStep(
        targetId = "ai_setup",
        title = "ИИ-психологи",
        body = "Ты уже внутри AI-блока. Здесь можно выбрать длительность или сменить формат психолога."
    )

    GuideTargetsProvider(registry = registry) {
        content()

        // The content and registry stay in place while hidden; only the overlay is left out.
        if (!isVisible) return@GuideTargetsProvider

        val activeStep = when {
            !progress.checkInDone -> checkInStep
            // Within the breath stage the deepest visible target wins: a registered recovery_timer
            // beats recovery_start, which beats the home button. For example, with only
            // home_urge_now registered the result is breathStep.
            !progress.breathDone -> {
                val startRect = registry.getRect(breathStartStep.targetId)
                when {
                    registry.getRect(breathNextStep.targetId) != null -> breathNextStep
                    startRect != null -> breathStartStep
                    else -> breathStep
                }
            }
            // The AI steps wait for pinDone, so with check-in and breath done but pin not done, no
            // step is chosen and nothing is drawn.
            progress.pinDone && !progress.aiDone -> when {
                registry.getRect(aiPickerStep.targetId) != null -> aiPickerStep
                registry.getRect(aiLoginStep.targetId) != null -> aiLoginStep
                registry.getRect(aiSetupStep.targetId) != null -> aiSetupStep
                else -> aiNavStep
            }
            else -> null
        } ?: return@GuideTargetsProvider

        // A chosen step whose target has no rect yet, such as breathStep off the home screen,
        // draws nothing.
        val rect = registry.getRect(activeStep.targetId) ?: return@GuideTargetsProvider
        // Variants of one stage share a number, so recovery_start and recovery_timer both show 3
        // of 5, and the three AI screens all show 5 of 5.
        val (stepNumber, totalSteps) = when (activeStep.targetId) {
            "fab_checkin" -> 1 to 5
            "home_urge_now" -> 2 to 5
            "recovery_start" -> 3 to 5
            "recovery_timer" -> 3 to 5
            "tab_ai" -> 4 to 5
            "ai_mode_picker" -> 5 to 5
            "ai_login" -> 5 to 5
            "ai_setup" -> 5 to 5
            else -> null to null
        }

        // Marks the whole stage of the current step as done; unknown steps end the guide.
        fun skipCurrentStep() {
            when (activeStep.targetId) {
                "fab_checkin" -> scope.launch { GuidePrefs.markCheckInDone(context) }
                "home_urge_now", "recovery_start", "recovery_timer" -> scope.launch { GuidePrefs.markBreathDone(context) }
                "ai_login", "ai_setup", "tab_ai", "ai_mode_picker" -> scope.launch { GuidePrefs.markAiDone(context) }
                else -> scope.launch { GuidePrefs.skipAll(context) }
            }
        }

        // Only the timer step asks the overlay to prefer placement above its target.
        CoachMarkOverlay(
            step = activeStep,
            targetRect = rect,
            onSkip = { skipCurrentStep() },
            stepNumber = stepNumber,
            totalSteps = totalSteps,
            preferAbove = activeStep.targetId == "recovery_timer"
        )
    }
}
