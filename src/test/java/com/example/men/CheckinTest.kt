package com.example.men

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.settings.GuidePrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/** Check-in, its history by day, one day's page and insights. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class CheckinTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false)).around(compose)

    private val dao get() = AppDatabase.get(context()).moodDao()

    @Before
    fun clearEntries() = runBlocking { withContext(Dispatchers.IO) { AppDatabase.get(context()).clearAllTables() } }

    private fun noonDaysAgo(days: Long) =
        LocalDate.now().minusDays(days).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun checkin(ts: Long, mood: Int, note: String = "") =
        runBlocking { dao.insert(MoodEntry(timestamp = ts, type = "checkin", mood = mood, energy = 3, stress = 2, note = note)) }

    private fun avg(v: Double) = String.format(Locale.getDefault(), "%.1f", v)

    private fun openFromHomeSections(subtitle: String) {
        compose.waitForText("Разделы")
        compose.onNodeWithText(subtitle).performScrollTo().performClick()
    }

    @Test
    fun checkInAppearsInHistoryAndOnItsDayPage() {
        compose.waitForText("Check-in")
        compose.onNodeWithText("دخول / Check-in", useUnmergedTree = true).performClick()
        compose.waitForText("Заметка (необязательно)")
        compose.onAllNodesWithText("4")[0].performClick()
        compose.onNodeWithText("Заметка (необязательно)").performTextInput("Спокойное утро")
        compose.onNodeWithText("Сохранить").performScrollTo().performClick()

        compose.waitUntil(5_000) { runBlocking { dao.observeCheckins("guest").first() }.isNotEmpty() }
        val saved = runBlocking { dao.observeCheckins("guest").first() }.single()
        assertEquals(listOf(4, 3, 3), listOf(saved.mood, saved.energy, saved.stress))
        assertTrue(runBlocking { GuidePrefs.progressFlow(context()).first() }.checkInDone)
        compose.waitForText("Сегодня уже отмечено")

        openFromHomeSections("Все check-in по дням")
        compose.waitForText("Хорошо • Среднее ${avg(4.0)}/5 • 1 чек-ин")
        compose.onNodeWithText("Спокойное утро").performClick()
        compose.waitForText("Записей: 1 · Заметок: 1")
        compose.onNodeWithText("Спокойное утро").assertExists()
    }

    @Test
    fun dayPageAndHistoryShowTheSameMoodForOneDay() {
        checkin(noonDaysAgo(0) - 60_000, 4)
        checkin(noonDaysAgo(0), 3, "вторая")
        openFromHomeSections("Все check-in по дням")
        // 3.5 rounds to 4 in the list and on the day page alike.
        compose.waitForText("Хорошо • Среднее ${avg(3.5)}/5 • 2 чек-ин")
        compose.onNodeWithText("вторая").performClick()
        compose.waitForText("Записей: 2")
        compose.onNodeWithText("Хорошо").assertExists()
    }

    @Test
    fun twoCheckinsInOneMillisecondBothShowOnTheDayPage() {
        val ts = noonDaysAgo(1)
        checkin(ts, 2, "первая")
        checkin(ts, 5, "вторая")
        openFromHomeSections("Все check-in по дням")
        compose.waitForText("Вчера")
        compose.onNodeWithText("Вчера").performClick()
        compose.waitForText("Записей: 2")
        // The page's list is the first scrollable; the metric chips row is the second.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("первая"))
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("вторая"))
    }

    @Test
    fun insightsShowTheAverageOfStoredCheckinsForTheRange() {
        checkin(noonDaysAgo(0), 4)
        checkin(noonDaysAgo(1), 2)
        checkin(noonDaysAgo(1) + 1000, 3)
        // Outside 7 days: counted for 30 days only.
        checkin(noonDaysAgo(20), 5)
        openFromHomeSections("Динамика настроения, энергии и стресса")
        compose.waitForText("Инсайты")
        compose.onNodeWithText("7 дн.").performClick()
        // Daily averages 4 and 2.5 give 3.25.
        compose.waitForText("${avg(3.25)} / 5")
        compose.onNodeWithText("30 дн.").performClick()
        compose.waitForText("${avg((4 + 2.5 + 5) / 3)} / 5")
    }
}
