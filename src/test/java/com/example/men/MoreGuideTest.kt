package com.example.men

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.settings.GuidePrefs
import com.example.men.settings.StartupPrefs
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The More tab's rows, the guide page, the first-run coach marks and the startup sign-in prompt. */
@RunWith(AndroidJUnit4::class)
class MoreGuideTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule()).around(compose)

    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun close() {
        scenario?.close()
    }

    /** Starts the app on a fresh install, or with the prompt answered and/or the guide finished. */
    private fun launch(promptDone: Boolean, guideDone: Boolean) {
        runBlocking {
            if (promptDone || guideDone) listOf("startup_prefs", "guide_prefs").forEach { PrefsDataStoreProvider.get(context(), it).edit { p -> p.clear() } }
            if (promptDone) StartupPrefs.setAuthPromptDone(context())
            if (guideDone) {
                GuidePrefs.reset(context())
                GuidePrefs.setDone(context())
            }
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun progress() = runBlocking { GuidePrefs.progressFlow(context()).first() }

    private fun openMoreRow(title: String) {
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
    }

    @Test
    fun everyMoreRowOpensItsScreen() {
        launch(promptDone = true, guideDone = true)
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        listOf(
            "Ответы интейка" to "Профиль для AI-психологов",
            "Тарифы" to "Назад",
            "Рефералы и промо" to "Пригласить друга",
            "Инсайты" to "7 дн.",
            "Расширенные настройки" to "Тема, анимация, напоминания, защита и данные",
            "История" to "Последний чек-ин",
            "Упражнения" to "Где заниматься",
            "Дневник" to "Новая запись",
            "Гайд" to "Главный маршрут на каждый день",
        ).forEach { (row, screenText) ->
            openMoreRow(row)
            compose.waitForText(screenText)
            // Tapping the selected tab again returns the tab to its root.
            compose.onNodeWithText("المزيد").performClick()
            compose.waitForIdle()
        }
    }


    @Test
    fun savedCheckInMovesGuideToItsNextStage() {
        launch(promptDone = true, guideDone = false)
        compose.waitForText("Быстрый чек-ин")
        compose.onNodeWithContentDescription("دخول سريع").performClick()
        compose.waitForText("1 — спокойно, 5 — очень напряжённо")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Сохранить"))
        compose.onNodeWithText("Сохранить").performClick()

        compose.waitForText("Нужна помощь сейчас")
        compose.onNodeWithText("Шаг 2 из 5").assertExists()
        assertTrue(progress().checkInDone)
    }

    @Test
    fun skipEndsOnlyTheCurrentStage() {
        launch(promptDone = true, guideDone = false)
        compose.waitForText("Быстрый чек-ин")
        compose.onNodeWithText("Пропустить").performClick()

        compose.waitForText("Шаг 2 из 5")
        assertTrue(progress().checkInDone)
        assertFalse(progress().breathDone)
        assertFalse(runBlocking { GuidePrefs.doneFlow(context()).first() })
    }

    @Test
    fun restartFromMoreBringsGuideBack() {
        launch(promptDone = true, guideDone = true)
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        openMoreRow("Гайдред раннер")

        compose.onNodeWithText("الرئيسية").performClick()
        compose.waitForText("Быстрый чек-ин")
        assertFalse(runBlocking { GuidePrefs.doneFlow(context()).first() })
    }

    @Test
    fun guidePageMarksGuideDoneAndLeadsToRecovery() {
        launch(promptDone = true, guideDone = true)
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        openMoreRow("Гайд")
        compose.waitForText("Главный маршрут на каждый день")
        runBlocking { GuidePrefs.reset(context()) }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Понятно"))
        compose.onNodeWithText("Понятно").performClick()
        compose.waitUntil(5_000) { runBlocking { GuidePrefs.doneFlow(context()).first() } }

        openMoreRow("Гайд")
        compose.waitForText("Главный маршрут на каждый день")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Открыть Recovery"))
        compose.onNodeWithText("Открыть Recovery").performClick()
        compose.waitForText("Быстрые практики")
    }

    @Test
    fun promptComesBackOnlyForAnOlderPromptVersion() = runBlocking {
        val store = PrefsDataStoreProvider.get(context(), "startup_prefs")
        store.edit { it[intPreferencesKey("startup_auth_prompt_version")] = 1 }
        assertFalse(StartupPrefs.authPromptDoneFlow(context()).first())
        StartupPrefs.setAuthPromptDone(context())
        assertTrue(StartupPrefs.authPromptDoneFlow(context()).first())
    }

    @Test
    fun newGuideVersionStartsGuideAgainButSameVersionKeepsIt() = runBlocking {
        GuidePrefs.reset(context())
        GuidePrefs.setDone(context())
        GuidePrefs.ensureVersion(context())
        assertTrue(GuidePrefs.doneFlow(context()).first())

        PrefsDataStoreProvider.get(context(), "guide_prefs").edit { it[intPreferencesKey("guide_version")] = 4 }
        GuidePrefs.ensureVersion(context())
        assertFalse(GuidePrefs.doneFlow(context()).first())
    }
}
