package com.example.men

import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.ai.TherapistMode
import com.example.men.ui.AiChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import stubs.server.aiSessions
import stubs.server.setAiSessionLengthMs
import stubs.server.setPlan

/** Waits for [text] to be shown and enabled, scrolling a list to it when needed. */
fun ComposeTestRule.scrollToText(text: String) {
    runCatching {
        waitUntil(10_000) {
            scrollToNode(hasText(text) and isEnabled())
            onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
    }.onFailure { throw AssertionError("'$text' not found; the screen shows:\n" + screenText(), it) }
}

/** [scrollToText], then a click on it. */
fun ComposeTestRule.clickText(text: String) {
    scrollToText(text)
    onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
}

/** The AI tab: pick a psychologist, start through the rewarded ad (free plan), chat, the timer, the daily limit, a late mode load. */
@RunWith(AndroidJUnit4::class)
class AiTest {
    private val standIn = StandInRule(signedInAs = "ai@example.ru")
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false))
        .around(standIn).around(compose)

    private fun click(text: String) = compose.clickText(text)

    private fun openModeAndStart(mode: String, start: String, duration: String? = null, running: String = "Сессия идёт") {
        compose.waitForText("الأخصائيون")
        compose.onNodeWithText("الأخصائيون").performClick()
        click(mode)
        duration?.let { click(it) }
        click(start)
        compose.waitForText(running)
    }

    @Test
    fun freePlanStartsAfterTheAdAndChats() {
        openModeAndStart("КПТ-психолог", "Смотреть рекламу и начать")
        compose.onNode(hasSetTextAction()).performTextInput("Мне тревожно перед экзаменом")
        compose.onNodeWithText("Отправить").performClick()
        compose.waitForText("я слышу тебя: «Мне тревожно перед экзаменом»")
        assertEquals("cbt", standIn.server.aiSessions.single().mode)
    }

    @Test
    fun timeUpClosesInputAndTheSecondStartIsRefused() {
        standIn.server.setAiSessionLengthMs(2_000)
        openModeAndStart("ДПТ", "Смотреть рекламу и начать", running = "Сессия")
        Thread.sleep(2_500)
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForText("Сессия завершена")
        compose.onNodeWithText("Сообщение").assertIsNotEnabled()

        click("Вернуться к настройке")
        click("Смотреть рекламу и начать")
        compose.waitForText("Лимит AI-сессий на сегодня исчерпан")
        assertEquals(1, standIn.server.aiSessions.size)
    }

    @Test
    fun paidPlanStartsWithoutAdAndAllowsLongerSessions() {
        standIn.server.setPlan("ai@example.ru", "quarterly", null)
        openModeAndStart("Гештальт", "Начать сессию", duration = "30 мин")
        assertEquals(30, standIn.server.aiSessions.single().durationMinutes)
    }

    @Test
    fun modeLoadAnsweringAfterThePickerReopenedIsDropped() {
        val ai = AiChatViewModel(context() as Application)
        ai.selectMode(TherapistMode.CBT)
        ai.openModePicker()
        // Time for the mode's load to answer and land on the main looper.
        repeat(25) { Thread.sleep(40); compose.waitForIdle() }
        assertNull(ai.uiState.mode)
    }
}
