/*
 * Drives the Home tab through MainActivity under Robolectric on a tall screen, so all sections
 * fit, and checks what the screen shows for given check-ins. Some tests insert check-ins straight
 * into the Room database and then wait for the status and streak texts the screen should derive
 * from them. The rule chain sets up the test WorkManager and the first-run state before the
 * activity launches. Every test starts from empty tables, so a streak counts only the entries that
 * test inserts. The remaining tests tap state chips and section rows and check which screen each
 * one leads to.
 */
package com.example.men

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

/** The Home tab: today's check-in status and streak, and where the "Я сейчас" actions lead. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class HomeTest {
    /**
     * Not a rule by itself. It runs only through the chain below, as the innermost rule, so the
     * activity starts after work scheduling and the first-run state are set up.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false)).around(compose)

    /**
     * A getter, so each use asks AppDatabase.get for the DAO again instead of holding one captured
     * before the rules ran.
     */
    private val dao get() = AppDatabase.get(context()).moodDao()

    /**
     * JUnit runs the rules around this method, so the activity is already up when it runs. Wiping
     * every table on the IO dispatcher makes later texts depend only on this test's inserts.
     */
    @Before
    fun clearEntries() = runBlocking { withContext(Dispatchers.IO) { AppDatabase.get(context()).clearAllTables() } }

    /**
     * Stores a check-in with fixed mood, energy and stress values. The tests vary only the
     * timestamp, given in epoch milliseconds.
     */
    private fun checkinAt(ts: Long) = runBlocking { dao.insert(MoodEntry(timestamp = ts, type = "checkin", mood = 4, energy = 3, stress = 2)) }

    @Test
    fun checkinsTodayAndYesterdayShowStreakOfTwoAndTodayDone() {
        // Before any insert the screen should offer a check-in, and the texts awaited below must
        // replace this prompt.
        compose.waitForText("Серия check-in")
        compose.waitForText("Сделай check-in сегодня")
        // Noon yesterday in the device zone keeps the entry inside that calendar day whatever hour
        // the test runs. Together with today's entry that gives two consecutive days, hence the
        // expected "2 дня подряд".
        val yesterdayNoon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        checkinAt(yesterdayNoon)
        checkinAt(System.currentTimeMillis())

        compose.waitForText("Сегодня уже отмечено")
        compose.waitForText("2 дня подряд")
        compose.waitForText("Check-in сделан")
    }

    @Test
    fun brokenStreakCountsFromZero() {
        // An entry two days back leaves yesterday empty. The run is broken, so the screen should
        // invite a new series instead of counting one.
        checkinAt(LocalDate.now().minusDays(2).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        compose.waitForText("Сделай check-in сегодня, чтобы запустить новую серию.")
    }

    @Test
    fun okStateActionOpensCheckIn() {
        compose.waitForText("Нормально")
        compose.onNodeWithText("Нормально").performScrollTo().performClick()
        // Adding hasClickAction narrows the match to the clickable action carrying this text, so a
        // plain label with the same words is not picked.
        compose.onNode(hasText("Короткий чек-ин") and hasClickAction()).performScrollTo().performClick()
        compose.waitForText("Заметка (необязательно)")
    }

    @Test
    fun cravingStateActionOpensRecoveryTab() {
        compose.waitForText("Тяга/импульс")
        compose.onNodeWithText("Тяга/импульс").performScrollTo().performClick()
        compose.onNode(hasText("Переждать волну") and hasClickAction()).performScrollTo().performClick()
        compose.waitForText("Быстрые практики")
        // Back at a tab's root never pops the root: Recovery's returns to Home, and the tab shows again.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Быстрые действия")
        // Returning to the tab should show its root screen again, which the practices heading
        // confirms.
        compose.onNodeWithText("تعافي").performClick()
        compose.waitForText("Быстрые практики")
    }

    @Test
    fun sectionRowOpensHistory() {
        compose.waitForText("Разделы")
        // The row sits in the sections list and should open history, recognised by its last
        // check-in heading.
        compose.onNodeWithText("Все check-in по дням").performScrollTo().performClick()
        compose.waitForText("Последний чек-ин")
    }
}
