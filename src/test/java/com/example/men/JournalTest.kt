/*
 * Exercises the journal screen reached from the More tab, checking both what the screen shows and
 * what the Room DAO stores for the guest user. Tables are wiped before each test, so journal()
 * sees only the entries that test made, either through the UI or by inserting rows directly. The
 * tests cover tag display, case-insensitive search, pinned entries listed first, and the edit, pin
 * and delete actions on an entry's own page.
 */
package com.example.men

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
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

/** The journal in the More tab: write, find, open, edit, pin and delete an entry. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class JournalTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false)).around(compose)

    private val dao get() = AppDatabase.get(context()).moodDao()

    @Before
    fun clearEntries() = runBlocking { withContext(Dispatchers.IO) { AppDatabase.get(context()).clearAllTables() } }

    /**
     * Takes the first emission of the guest's journal flow: a snapshot at call time, not a live
     * list.
     */
    private fun journal() = runBlocking { dao.observeJournal("guest").first() }

    private fun openJournal() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        compose.waitForText("Ещё")
        // The More screen's rows sit in the first scrollable node, which is scrolled until the
        // journal row exists before the click.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Дневник"))
        compose.onNodeWithText("Дневник").performClick()
        compose.waitForText("Новая запись")
    }

    @Test
    fun writeAnEntryAndFindIt() {
        openJournal()
        // Mixed-case tags, Ё included, let the next check show how tags are displayed.
        compose.onNodeWithText("Новая запись").performTextInput("Прогулка в парке #отдых #отчёт #Ёлка")
        compose.onNodeWithText("Добавить запись").performClick()
        // Tags should come back lowercased, Ё included, while the note itself keeps its case.
        compose.waitForText("#отдых #отчёт #ёлка")
        // single() also fails unless exactly one row was stored.
        assertEquals("journal", journal().single().type)

        // An upper-case query against lower-case text: search is expected to ignore case.
        compose.onNodeWithText("Поиск").performTextInput("ПАРК")
        compose.onNodeWithText("Прогулка в парке #отдых #отчёт #Ёлка").assertExists()
        // Replacing the query with a word absent from the note should leave nothing found.
        compose.onNode(hasSetTextAction() and hasText("ПАРК")).performTextReplacement("море")
        compose.waitForText("Ничего не найдено.")
    }

    @Test
    fun pinnedEntriesComeFirst() {
        runBlocking {
            // The older entry carries the pin marker in its note and the newer one does not.
            // Ordering by timestamp alone (1_000 vs 2_000) would put the newer entry first.
            dao.insert(MoodEntry(timestamp = 1_000, type = "journal", note = "[pin] старая важная"))
            dao.insert(MoodEntry(timestamp = 2_000, type = "journal", note = "новая обычная"))
        }
        openJournal()
        compose.waitForText("новая обычная")
        // Text positions on screen give the order. The whole text is the assertion message if the
        // check fails.
        val text = compose.screenText()
        assertTrue(text, text.indexOf("старая важная") < text.indexOf("новая обычная"))
    }

    @Test
    fun editPinAndDeleteFromItsPage() {
        runBlocking { dao.insert(MoodEntry(timestamp = System.currentTimeMillis(), type = "journal", note = "Черновик мысли")) }
        openJournal()
        compose.onNodeWithText("Черновик мысли").performClick()
        compose.waitForText("Редактировать")

        compose.onNodeWithText("Редактировать").performClick()
        // onNode fails unless exactly one editable field is on the page.
        compose.onNode(hasSetTextAction()).performTextReplacement("Готовая мысль #итог")
        compose.onNodeWithText("Сохранить").performClick()
        compose.waitForText("#итог")
        assertEquals("Готовая мысль #итог", journal().single().note)

        // The star toggles the pin. The stored note is then expected to gain a leading star.
        compose.onNodeWithText("☆").performClick()
        compose.waitForText("★ Закреплено")
        assertEquals("★ Готовая мысль #итог", journal().single().note)
        // Editing after a pin starts from the pinned text, so saving keeps the pin.
        compose.onNodeWithText("Редактировать").performClick()
        compose.onNodeWithText("Сохранить").performClick()
        compose.waitForText("Редактировать")
        assertEquals("★ Готовая мысль #итог", journal().single().note)

        // After deleting, the page returns to the list. The database is polled for up to five
        // seconds because the row may disappear after the UI changes.
        compose.onNodeWithText("Удалить").performClick()
        compose.waitForText("Новая запись")
        compose.waitUntil(5_000) { journal().isEmpty() }
    }
}
