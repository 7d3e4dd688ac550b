package com.example.men.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.example.men.ui.components.AppScreenLazy

/**
 * The guide page: the daily route (check-in), Recovery, AI psychologists, exercises, and "Готово",
 * which marks the guide done and closes the page.
 */
@Composable
fun GuideScreen(
    onBack: () -> Unit,
    onGoRecoveryTab: () -> Unit,
    onGoCheckIn: () -> Unit,
    onGoAiTab: () -> Unit,
    onGoExercises: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    AppScreenLazy(
        title = "Гайд",
        subtitle = "Как пользоваться приложением каждый день."
    ) {
        item(key = "checkin") { CheckInSectionItem(onOpenCheckIn = onGoCheckIn) }
        item(key = "recovery") { RecoverySectionItem(onOpenRecovery = onGoRecoveryTab) }
        item(key = "ai", content = AiPsychologistsItem(onOpenAiPsychologists = onGoAiTab))
        item(key = "exercises", content = ExercisesItem(onOpenExercises = onGoExercises))
        item(key = "done") { with(GuideDoneItem(scope, context, onFinish = onBack)) { Content() } }
    }
}
