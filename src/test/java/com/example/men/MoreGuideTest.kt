/*
 * Tests the More tab's rows, the guide page, the first-run coach marks and the startup sign-in
 * prompt. The stored prompt and guide state is chosen per test through an annotation.
 * PromptAndGuideRule reads Stored from the running test method, clears both preference stores and
 * marks the prompt or the guide done as asked, all before the compose rule launches the activity.
 * The tests then drive the UI and read the GuidePrefs and StartupPrefs flows to confirm what was
 * stored. A separate class checks, without any UI, how stored version numbers decide whether the
 * prompt and the guide come back.
 */
package com.example.men

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.settings.GuidePrefs
import com.example.men.settings.StartupPrefs
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement

/** How the app was left before the test starts it: a fresh install unless told otherwise. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Stored(val promptDone: Boolean = false, val guideDone: Boolean = false)

/** Sets the startup prompt and guide stores as the test's [Stored] says, before the app starts. */
class PromptAndGuideRule : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // A test without the annotation gets the defaults: a fresh install with both prompt
            // and guide left undone.
            val stored = description.getAnnotation(Stored::class.java) ?: Stored()
            runBlocking {
                // Both stores are cleared by name first, because the DataStore outlives a single
                // test in the JVM and earlier state would otherwise leak in.
                listOf("startup_prefs", "guide_prefs").forEach { PrefsDataStoreProvider.get(context(), it).edit { p -> p.clear() } }
                if (stored.promptDone) StartupPrefs.setAuthPromptDone(context())
                if (stored.guideDone) {
                    GuidePrefs.reset(context())
                    GuidePrefs.setDone(context())
                }
            }
            // The wrapped statement includes the compose rule's activity launch, so the app starts
            // only after the stores are written.
            base.evaluate()
        }
    }
}

/** The More tab's rows, the guide page, the first-run coach marks and the startup sign-in prompt. */
@RunWith(AndroidJUnit4::class)
class MoreGuideTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule())
        .around(PromptAndGuideRule()).around(compose)

    /**
     * A one-shot read of guide progress, used to check stage flags after UI actions.
     */
    private fun progress() = runBlocking { GuidePrefs.progressFlow(context()).first() }

    private fun openMoreRow(title: String) {
        // Waits up to ten seconds for exactly one scrollable node, since onNode below fails on
        // zero or several matches.
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
    }

    @Test
    @Stored(promptDone = true, guideDone = true)
    fun everyMoreRowOpensItsScreen() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        // Each pair is a row title and a text its screen should show. The loop opens them one
        // after another from the same tab.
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
            // Idling before the next row lets the tab settle back at its root list, the one
            // openMoreRow waits for.
            compose.waitForIdle()
        }
    }

    @Test
    fun freshInstallPromptsOnceThenFirstCoachMarkPointsAtCheckIn() {
        // With nothing stored, the sign-in prompt is expected first.
        compose.waitForText("Войди в аккаунт")
        compose.onNodeWithText("取消").performClick()

        compose.waitForText("Быстрый чек-ин")
        // Once the prompt is answered, the guide's first coach mark should show at step 1 of 5.
        compose.onNodeWithText("Шаг 1 из 5").assertExists()
        // The answer is stored in the background once the prompt closes.
        compose.waitUntil(5_000) { runBlocking { StartupPrefs.authPromptDoneFlow(context()).first() } }

        // Once answered, the prompt stays away after a restart while the guide goes on.
        compose.activityRule.scenario.recreate()
        compose.waitForText("Быстрый чек-ин")
        compose.onNodeWithText("Войди в аккаунт").assertDoesNotExist()

        // The highlighted check-in button is reachable through the hole of the coach mark.
        compose.onNodeWithContentDescription("دخول سريع").performClick()
        // The stress scale hint shows that the check-in screen opened.
        compose.waitForText("1 — спокойно, 5 — очень напряжённо")
    }

    @Test
    @Stored(promptDone = true, guideDone = false)
    fun savedCheckInMovesGuideToItsNextStage() {
        // With the prompt done but the guide not, the app should start on the first coach mark.
        compose.waitForText("Быстрый чек-ин")
        compose.onNodeWithContentDescription("دخول سريع").performClick()
        compose.waitForText("1 — спокойно, 5 — очень напряжённо")
        // Saving needs a scroll first, and this lookup requires the check-in screen to have a
        // single scrollable node.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Сохранить"))
        compose.onNodeWithText("Сохранить").performClick()

        compose.waitForText("Нужна помощь сейчас")
        compose.onNodeWithText("Шаг 2 из 5").assertExists()
        // The saved check-in should set the check-in stage flag and move the guide to step 2.
        assertTrue(progress().checkInDone)
    }

    @Test
    @Stored(promptDone = true, guideDone = false)
    fun skipEndsOnlyTheCurrentStage() {
        compose.waitForText("Быстрый чек-ин")
        // Skipping should finish stage one only: the breath stage stays open and the guide as a
        // whole is not done.
        compose.onNodeWithText("Пропустить").performClick()

        compose.waitForText("Шаг 2 из 5")
        assertTrue(progress().checkInDone)
        assertFalse(progress().breathDone)
        assertFalse(runBlocking { GuidePrefs.doneFlow(context()).first() })
    }

    @Test
    @Stored(promptDone = true, guideDone = true)
    fun restartFromMoreBringsGuideBack() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        // Opening this More row is expected to restart the guide: back on Home the first coach
        // mark shows and the done flag is cleared.
        openMoreRow("Гайдред раннер")

        compose.onNodeWithText("الرئيسية").performClick()
        compose.waitForText("Быстрый чек-ин")
        assertFalse(runBlocking { GuidePrefs.doneFlow(context()).first() })
    }

    @Test
    @Stored(promptDone = true, guideDone = true)
    fun guidePageMarksGuideDoneAndLeadsToRecovery() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        openMoreRow("Гайд")
        compose.waitForText("Главный маршрут на каждый день")
        // Clearing progress while the page is open lets the wait below show that tapping Понятно
        // itself marks the guide done.
        runBlocking { GuidePrefs.reset(context()) }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Понятно"))
        compose.onNodeWithText("Понятно").performClick()
        compose.waitUntil(5_000) { runBlocking { GuidePrefs.doneFlow(context()).first() } }

        // The page is opened again to reach its link to the Recovery tab, recognised by its quick
        // practices heading.
        openMoreRow("Гайд")
        compose.waitForText("Главный маршрут на каждый день")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Открыть Recovery"))
        compose.onNodeWithText("Открыть Recovery").performClick()
        compose.waitForText("Быстрые практики")
    }
}

/** The stored versions that bring the startup prompt and the guide back. */
@RunWith(AndroidJUnit4::class)
class PromptAndGuideVersionTest {
    @Test
    fun promptComesBackOnlyForAnOlderPromptVersion() = runBlocking {
        val store = PrefsDataStoreProvider.get(context(), "startup_prefs")
        // Writes an older prompt version directly. The prompt should count as not done until
        // setAuthPromptDone stores the current one.
        store.edit { it[intPreferencesKey("startup_auth_prompt_version")] = 1 }
        assertFalse(StartupPrefs.authPromptDoneFlow(context()).first())
        StartupPrefs.setAuthPromptDone(context())
        assertTrue(StartupPrefs.authPromptDoneFlow(context()).first())
    }

    @Test
    fun newGuideVersionStartsGuideAgainButSameVersionKeepsIt() = runBlocking {
        GuidePrefs.reset(context())
        GuidePrefs.setDone(context())
        // With the version unchanged, ensureVersion should leave the done flag set.
        GuidePrefs.ensureVersion(context())
        assertTrue(GuidePrefs.doneFlow(context()).first())

        // Overwrites the stored guide version with another value, after which ensureVersion should
        // clear the done flag.
        PrefsDataStoreProvider.get(context(), "guide_prefs").edit { it[intPreferencesKey("guide_version")] = 4 }
        GuidePrefs.ensureVersion(context())
        assertFalse(GuidePrefs.doneFlow(context()).first())
    }
}
