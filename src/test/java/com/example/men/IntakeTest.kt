package com.example.men

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.settings.IntakePrefs
import com.example.men.settings.UserIntake
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import stubs.server.aiIntakeProfiles

/** No intake on the device (the DataStore outlives a test within one JVM). */
class NoLocalIntakeRule : ExternalResource() {
    /**
     * This runs before the activity starts, because the rule sits outside the compose rule in the
     * chain.
     */
    override fun before() = runBlocking { IntakePrefs.clear(context()) }
}

/** The intake profile (kept locally, synced with the account) and the therapy-match test. */
abstract class IntakeTestBase(signedInAs: String?) {
    /**
     * Kept as a field so tests can reach its server. Passing null signs nobody in.
     */
    protected val standIn = StandInRule(signedInAs)
    protected val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false))
        .around(standIn).around(NoLocalIntakeRule()).around(compose)

    protected fun click(text: String) = compose.clickText(text)

    /** AI tab -> its intake button. */
    protected fun openIntake(intakeButton: String = "Заполнить intake-профиль") {
        compose.waitForText("الأخصائيون")
        compose.onNodeWithText("الأخصائيون").performClick()
        // The button label depends on whether a profile is stored. Callers pass the other label
        // when one already exists.
        click(intakeButton)
        compose.waitForText("Профиль для AI-психологов")
    }

    protected fun typeName(name: String) {
        click("Изменить профиль")
        // The field is found by its placeholder, so it must still be empty when this runs. onNode
        // needs exactly one scrollable container, which is scrolled to the field first.
        val field = hasSetTextAction() and hasText("Например: Ники")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(field)
        compose.onNode(field).performTextInput(name)
    }

    protected fun editName(name: String) {
        // Typing alone leaves the change unsaved, which the recreation test relies on. This helper
        // also saves.
        typeName(name)
        click("Сохранить")
    }
}

@RunWith(AndroidJUnit4::class)
class IntakeSignedOutTest : IntakeTestBase(signedInAs = null) {
    @Test
    fun savedLocallyAndFoundAgainAfterRestart() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        click("Ответы интейка")
        editName("Оля")
        // While signed out, the save stays on the device, and the screen should point at logging
        // in for later sync.
        compose.waitForText("Для синхронизации с аккаунтом позже нужен логин")
        // Recreating the activity drops in-memory state, so finding the name afterwards shows it
        // came back from storage.
        compose.activityRule.scenario.recreate()
        compose.scrollToText("Оля")
    }

    @Test
    fun unsavedEditSurvivesRecreation() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        click("Ответы интейка")
        typeName("Оля")
        // Nothing was saved here, so the name can only survive through UI state carried across
        // recreation.
        compose.activityRule.scenario.recreate()
        // Time for a reload of the stored (empty) profile to land, had it run again.
        repeat(25) { Thread.sleep(40); compose.waitForIdle() }
        compose.scrollToText("Оля")
    }
}

@RunWith(AndroidJUnit4::class)
class IntakeTest : IntakeTestBase(signedInAs = "intake@example.ru") {
    @Test
    fun savedProfileReachesTheAccountAndTheAccountCopyWins() {
        openIntake()
        editName("Оля")
        compose.waitForText("Профиль сохранён.")
        assertEquals("Оля", standIn.server.aiIntakeProfiles["intake@example.ru"]?.get("preferredName"))

        // Overwriting the server copy with a different name lets the reopened screen show which
        // side wins.
        standIn.server.aiIntakeProfiles["intake@example.ru"] = mapOf(
            "preferredName" to "Ольга", "currentFocus" to "", "sessionGoal" to "", "boundaries" to "",
            "updatedAt" to "2026-01-01T10:00:00Z"
        )
        // Going back and reopening makes the screen load again, and it should then show the
        // server's name.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        click("Открыть intake-профиль")
        compose.waitForText("Ольга")
    }

    @Test
    fun emptyAccountProfileTakesTheLocalOne() {
        // Puts a local profile on the device before the screen opens, while the server holds none
        // for this account.
        runBlocking { IntakePrefs.saveProfile(context(), UserIntake("Локальная", "тревога", "", "")) }
        openIntake("Открыть intake-профиль")
        compose.waitForText("Локальная")
        // The local focus should have been uploaded, proving that the empty account copy was
        // filled from the device.
        assertEquals("тревога", standIn.server.aiIntakeProfiles["intake@example.ru"]?.get("currentFocus"))
    }

    @Test
    fun therapyMatchResultOpensTheAiTabWithItsMode() {
        compose.waitForText("الأخصائيون")
        compose.onNodeWithText("الأخصائيون").performClick()
        click("Пройти тест и подобрать подход")
        // Twelve answers are clicked in turn, one per question. The result screen should then name
        // its best match and also list the gestalt approach.
        listOf(
            "Справиться с сильными эмоциями", "Фокус на чувствах и происходящем сейчас",
            "Быстрый навык, чтобы не сорваться", "На эмоциональной устойчивости",
            "Готов пробовать небольшие эксперименты", "Эмоциональные качели и импульсы",
            "Сначала стабилизироваться", "Настойчивым в тренировке навыков", "Эмоции стали переносимее",
            "Границы и контакт с людьми", "Потренировать конкретный навык", "Меньше срывов и импульсивных решений",
        ).forEach { click(it) }
        compose.waitForText("Больше всего тебе подходит ДПТ")
        compose.waitForText("Гештальт-подход")
        // Opening the chosen approach should land on the AI tab in that mode, shown by its
        // description and the ad-then-start button.
        click("Открыть этот подход")
        compose.waitForText("Смотреть рекламу и начать")
        compose.waitForText("Навыки для эмоций, импульсов и напряжения")
    }
}
