/*
 * Drives MainActivity's exercises screens under Robolectric and then checks what they stored in
 * AppDatabase and GuidePrefs. The helpers build on each other: openExercises reaches the catalogue
 * from the More tab, search retypes the screen's one text field, and openExercise searches, waits
 * for a single match and opens its card. The runs helper reads back the sessions saved for an
 * exercise id. The timed test moves both the system clock and the Compose frame clock so that a
 * block's timer runs out without real waiting.
 */
package com.example.men

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.data.AppDatabase
import com.example.men.data.ExerciseSessionEntity
import com.example.men.settings.GuidePrefs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** More → "Упражнения": the catalogue, an exercise's card and favourite, its timed session and history. */
@RunWith(AndroidJUnit4::class)
class ExercisesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The compose rule is innermost, so FirstRunRule has already skipped the guide and marked the
     * sign-in prompt done before the activity launches.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false)).around(compose)

    private fun openExercises() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        scrollTo("Упражнения")
        compose.onNodeWithText("Упражнения").performClick()
        // The unfiltered catalogue shows "Найдено: 34", so seeing it means the list has loaded.
        scrollTo("Найдено: 34")
    }

    /** Scrolls the screen's list until a node shows [text]; the list may still be settling in. */
    private fun scrollTo(text: String) {
        compose.waitUntil(10_000) {
            // performScrollToNode throws while no matching node exists yet, and runCatching turns
            // that into a retry. The text field is excluded because after a search it holds the
            // query text and would match itself.
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true) and !hasSetTextAction()) }.isSuccess
        }
    }

    private fun search(query: String) {
        // The field sits in the lazy list and may be scrolled out of composition, so it is brought
        // back first.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasSetTextAction())
        // Clearing first keeps a previous query from being extended, and search("") only clears.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
    }

    private fun openExercise(title: String) {
        search(title)
        // Waiting for exactly one match makes the click below hit the intended card.
        scrollTo("Найдено: 1")
        scrollTo(title)
        // The search field now contains the title too, so it is excluded from the click target.
        compose.onNode(hasText(title) and !hasSetTextAction()).performClick()
        compose.waitForText("Начать тренировку")
    }

    /**
     * first() takes the flow's current value once, so the caller polls it to see later writes.
     */
    private fun runs(id: String): List<ExerciseSessionEntity> =
        runBlocking { AppDatabase.get(context()).exerciseSessionDao().observeRecentForExercise(id).first() }

    @Test
    fun searchAndPlaceFilterNarrowTheList() {
        openExercises()
        search("4-7-8")
        scrollTo("Найдено: 1")
        scrollTo("Дыхание 4-7-8")

        // Clearing the query restores the full list before the place filter is tried.
        search("")
        scrollTo("Где заниматься")
        // onFirst is used because more than one node can show this text.
        compose.onAllNodesWithText("Зал").onFirst().performClick()
        // Gym-only and home-or-gym exercises: all of them strength ones.
        scrollTo("Найдено: 10")
        scrollTo("Жим лёжа")
        scrollTo("Где заниматься")
        compose.onAllNodesWithText("Дом").onFirst().performClick()
        // Picking Дом after Зал gives 27, and the breathing exercise appears again, so home
        // exercises are now included.
        scrollTo("Найдено: 27")
        scrollTo("Дыхание 4-7-8")
    }

    @Test
    fun favouriteShowsOnReturnToTheExercise() {
        openExercises()
        openExercise("Дыхание 4-7-8")
        compose.onNodeWithContentDescription("Добавить в избранное").performClick()
        // The test waits for the label to flip so the favourite is saved before it leaves the
        // card.
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Убрать из избранного")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Назад").performClick()
        // Coming back shows all 34 again, so the earlier search is not kept.
        scrollTo("Найдено: 34")
        openExercise("Дыхание 4-7-8")
        // The star reads the favourite from the database once the screen opens.
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Убрать из избранного")).fetchSemanticsNodes().isNotEmpty() }
        val favourites = runBlocking { AppDatabase.get(context()).exerciseDao().observeFavoriteIds().first() }
        assertEquals(listOf("breath_4_7_8"), favourites)
    }

    @Test
    fun finishedTimedSessionIsRecordedAndShownInLastRuns() {
        openExercises()
        openExercise("Медитация для начинающих: 5 минут")
        // The history section starts empty, so the one record found later can only come from this
        // run.
        scrollTo("Пока нет записей")
        compose.onNodeWithText("Начать тренировку").performClick()
        compose.waitForText("Подготовка")
        // The first block's own instruction shows while it runs.
        compose.waitForText("Сядь удобно и устойчиво")

        compose.onNodeWithText("Начать").performClick()
        // Skip to the last block (15 s) and let its timer run out.
        repeat(4) { compose.onNodeWithText("Следующий этап").performClick() }
        compose.waitForText("Завершение")
        compose.onNodeWithText("Продолжить").performClick()
        // Going idle first lets the last block's timer start before the clocks are moved.
        compose.waitForIdle()
        // 16 s is one second past the 15 s block. The frame clock is then advanced so pending
        // frames run and the end screen appears.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16))
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForText("Упражнение завершено")

        // The session is written asynchronously, so the database is polled until a row appears.
        compose.waitUntil(5_000) { runs("meditation_beginner_5min").isNotEmpty() }
        val run = runs("meditation_beginner_5min").single()
        assertTrue(run.completed)
        // The run records 300 s (the full five minutes) even though four blocks were skipped by
        // hand.
        assertEquals(300, run.totalSeconds)
        // Finishing also sets breathDone in the guide progress.
        compose.waitUntil(5_000) { runBlocking { GuidePrefs.progressFlow(context()).first() }.breathDone }

        compose.onNodeWithText("Выйти").performClick()
        compose.waitForText("Начать тренировку")
        // After leaving, the card's history shows this run as finished.
        scrollTo("Завершено")
    }

    @Test
    fun untimedChecklistCompletesAndARepeatIsRecordedAgain() {
        openExercises()
        openExercise("Ориентация при панике")
        compose.onNodeWithText("Начать тренировку").performClick()
        compose.waitForText("Начать")
        compose.onNodeWithText("Начать").performClick()
        // Start, five steps, finish: the last step has no timer, so it is passed by hand.
        repeat(6) { compose.onNodeWithText("Следующий этап").performClick() }
        compose.onNodeWithText("Завершить").performClick()
        compose.waitForText("Упражнение завершено")
        compose.waitUntil(5_000) { runs("panic_orientation").size == 1 }

        // The repeat is started and left at once, so its run is recorded as not completed.
        compose.onNodeWithText("Повторить").performClick()
        compose.onNodeWithText("Начать").performClick()
        compose.onNodeWithText("Выйти").performClick()
        compose.waitUntil(5_000) { runs("panic_orientation").size == 2 }
        // Sorting makes the check independent of the DAO's order; false sorts before true.
        assertEquals(listOf(false, true), runs("panic_orientation").map { it.completed }.sorted())
    }
}
