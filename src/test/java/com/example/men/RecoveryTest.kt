/*
 * Drives the Recovery tab of MainActivity, with the synchronous WorkManager installed before the
 * activity starts. Most tests seed state straight into RecoveryStore, act through the UI, then
 * check both the screen text and the stores' flows. Screen steps go through openRecoveryTab first.
 * The last test calls focusDisplay directly and uses no screen at all.
 */
package com.example.men

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.recovery.RecoveryStore
import com.example.men.settings.GuidePrefs
import com.example.men.ui.QuickTool
import com.example.men.ui.focusDisplay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The Recovery tab: habit trackers, quick practices, Home's stress shortcut, the recovery guide. */
@RunWith(AndroidJUnit4::class)
class RecoveryTest {
    /**
     * Launches MainActivity. Wrapping it in the RuleChain means the WorkManager rule's before()
     * runs ahead of the launch.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule runs first, so the test WorkManager exists before the compose rule starts the
     * activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(compose)

    private fun openRecoveryTab() {
        // The tab bar may not be composed yet, so the test waits for the label before clicking it.
        compose.waitForText("تعافي")
        compose.onNodeWithText("تعافي").performClick()
        // This heading shows that the tab's content has replaced Home.
        compose.waitForText("Быстрые практики")
    }

    @Test
    fun addHabitSeeDaysRestartAndDelete() {
        // This goes back 3 × 86,400,000 = 259,200,000 ms plus one minute. Elapsed time is then
        // just over three full days when the screen computes it, and the test expects that to show
        // as 3.
        val threeDaysAgo = System.currentTimeMillis() - 3 * 86_400_000L - 60_000L
        // The habit is stored before the tab opens, so it is already there on first composition.
        runBlocking { RecoveryStore.addHabit(context(), "Сахар", threeDaysAgo) }
        openRecoveryTab()
        compose.onNodeWithText("Трекеры").performClick()
        compose.waitForText("Чисто: 3 дн.")

        // The button may sit below the visible area, so it is scrolled into view before the click.
        compose.onNodeWithText("Добавить трекер").performScrollTo().performClick()
        compose.onNodeWithText("Привычка").performTextInput("Соцсети")
        compose.onNodeWithText("Добавить").performClick()
        // Сахар still shows 3 days, so exactly one "0 days" line means the new habit Соцсети has
        // appeared.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Чисто: 0 дн.").fetchSemanticsNodes().size == 1 }

        // "Начать заново" on the first habit (Сахар) restarts its count.
        compose.onAllNodesWithText("Начать заново")[0].performClick()
        // Both habits now read 0 days, so the count rises to 2.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Чисто: 0 дн.").fetchSemanticsNodes().size == 2 }

        // Index 1 is the second card, Соцсети, given that Сахар is listed first.
        compose.onAllNodesWithText("Удалить")[1].performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Соцсети").fetchSemanticsNodes().isEmpty() }
        // The store itself is checked too, so the delete is known to have been written and not
        // only hidden.
        assertEquals(listOf("Сахар"), runBlocking { RecoveryStore.habitsFlow(context()).first() }.map { it.title })
    }

    @Test
    fun quickPracticeRunsToTheEndAndMarksBreathStep() {
        openRecoveryTab()
        compose.onNodeWithText("Выбрать практику").performClick()
        compose.onNodeWithText("Вздох").performClick()
        compose.waitForText("Физиологический вздох (60 сек)")
        // A 60-second practice starts its countdown at 1:00.
        compose.waitForText("Осталось 1:00")

        // This moves the compose test clock forward 10 s without real waiting, leaving 50 s.
        // waitForText matches substrings, so "0:5" finds "0:50".
        compose.mainClock.advanceTimeBy(10_000)
        compose.waitForText("Осталось 0:5")
        // This adds 55 s, for 65 s in total, which is past the practice's 60 s end.
        compose.mainClock.advanceTimeBy(55_000)
        compose.waitForText("Готово")
        compose.onNodeWithText("Сначала").assertExists()
        // The progress flag is polled rather than read once, since finishing the practice is
        // expected to set breathDone.
        compose.waitUntil(5_000) { runBlocking { GuidePrefs.progressFlow(context()).first() }.breathDone }
        // The finished practice is recorded as the last quick tool, with id "sigh".
        assertEquals("sigh", runBlocking { RecoveryStore.lastQuickToolIdFlow(context()).first() })

        // Closing the practice brings back the block, which now offers to repeat it.
        compose.onNodeWithText("Стоп").performClick()
        compose.waitForText("Повторить: Физиологический вздох (60 сек)")
    }

    @Test
    fun homeStressActionOpensRecoveryWithBoxBreathing() {
        // Home's state is "Напряжение" (stress) until a check-in says otherwise.
        compose.waitForText("Напряжение")
        // The help card holding the shortcut is shown before the test scrolls to its button.
        compose.waitForText("Мне нужна помощь")
        compose.onNodeWithText("Запустить").performScrollTo().performClick()
        compose.waitForText("Квадратное дыхание (2 мин)")
        compose.waitForText("Вдох")
        // The test expects the pending auto-start id to be cleared once the practice has opened.
        assertNull(runBlocking { RecoveryStore.pendingAutoStartQuickToolIdFlow(context()).first() })
    }

    @Test
    fun choosingAnAddictionTypeShowsItsTips() {
        openRecoveryTab()
        compose.onNodeWithText("Гайд").performClick()
        compose.waitForText("Пауза 5 минут")
        compose.onNodeWithText("Алкоголь").performClick()
        compose.waitForText("HALT-проверка")
        // The default tip is gone once the Алкоголь tips replace it.
        assertTrue(compose.onAllNodesWithText("Пауза 5 минут").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun boxBreathingTimerWalksItsFourPhases() {
        // The helper turns elapsed seconds into the remaining time of a 120-second box session.
        // For example, elapsed 5 gives remaining 115.
        val at = { elapsed: Int -> focusDisplay(QuickTool.BOX_2, 120 - elapsed, 120) }
        // Each phase lasts 4 s, so at 16 s the cycle returns to Вдох.
        assertEquals(listOf("Вдох", "Пауза", "Выдох", "Пауза", "Вдох"), listOf(0, 4, 8, 12, 16).map { at(it).action })
        // At 5 s the Пауза phase runs from 4 to 8 s, so 8 − 5 = 3 seconds are left.
        assertEquals(3, at(5).seconds)
        assertEquals("Выдох", at(5).nextAction)
        // The last seconds count down to the end, not to the phase's end, and nothing follows.
        assertEquals(2, at(118).seconds)
        assertEquals("", at(118).nextAction)
        // At 120 s elapsed the remaining time is 0, and there is no phase index.
        assertNull(at(120).phaseIndex)
    }
}
