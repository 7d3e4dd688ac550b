package com.example.men

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.security.AppLockStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The app lock: a PIN set in settings locks the next start; change it; turn the lock off. */
@RunWith(AndroidJUnit4::class)
class AppLockTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule()).around(compose)

    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun noLock() = runBlocking { AppLockStore.disable(context()) }

    @After
    fun close() {
        scenario?.close()
        // The store outlives the test: later tests start without a lock.
        noLock()
    }

    /** A fresh start of the app (a new activity, nothing saved from the last one). */
    private fun start() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun openSettings() {
        compose.openSettingsFromMore()
        compose.scrollToNode(hasText("Блокировка приложения"))
    }

    // The key's click action itself: under Robolectric a tap right after the error line appears
    // lands one row below the key it aims at.
    private fun typePin(pin: String) = pin.forEach {
        compose.onNodeWithText(it.toString()).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The app's tabs show (the lock screen has none). */
    private fun waitForApp() = compose.waitForTextIdle("الأخصائيون")

    private fun wrongPin(pin: String) {
        typePin(pin)
        // Idle first: the last attempt's message goes with the first new digit.
        compose.waitForIdle()
        compose.waitForTextIdle("Неверный PIN")
    }

    private fun unlock(pin: String) {
        compose.waitForTextIdle("Доступ защищён")
        typePin(pin)
        waitForApp()
    }

    @Test
    fun pinSetInSettingsLocksTheNextStart() {
        start()
        openSettings()
        compose.onNode(isToggleable() and hasAnySibling(hasText("Блокировка приложения"))).performScrollTo().performClick()
        compose.waitForTextIdle("Создать PIN")
        compose.onNodeWithText("Создать PIN").performClick()
        typePin("1234")
        compose.waitForTextIdle("Подтверди PIN")
        typePin("1234")
        // Robolectric's sensor stand-in offers biometrics; this PIN goes without them.
        // The step buttons' click actions: a tap while the step still slides in can be lost.
        compose.waitForTextIdle("Пропустить")
        compose.onNodeWithText("Пропустить").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForTextIdle("Перейти в приложение")
        compose.onNodeWithText("Перейти в приложение").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForTextIdle("PIN установлен")

        start()
        compose.waitForTextIdle("Доступ защищён")
        wrongPin("0000")
        typePin("1234")
        waitForApp()
    }

    @Test
    fun fifthWrongPinLocksThePad() {
        runBlocking { AppLockStore.enableWithPin(context(), "1234", biometricEnabled = false) }
        start()
        compose.waitForTextIdle("Доступ защищён")
        repeat(5) { wrongPin("9999") }
        compose.waitForTextIdle("Слишком много попыток")
        // The pad takes no input while locked.
        compose.onNodeWithText("1").assertIsNotEnabled()
    }

    @Test
    fun changedPinUnlocksTheNextStart() {
        runBlocking { AppLockStore.enableWithPin(context(), "1234", biometricEnabled = false) }
        start()
        unlock("1234")
        openSettings()
        compose.onNodeWithText("Сменить PIN").performScrollTo().performClick()
        compose.waitForTextIdle("Введите старый PIN")
        typePin("1234")
        compose.waitForTextIdle("Введите новый PIN")
        typePin("5678")
        compose.waitForTextIdle("Повторите новый PIN")
        typePin("5678")
        compose.waitForTextIdle("Закрыть")
        compose.onNodeWithText("Закрыть").performClick()

        start()
        compose.waitForTextIdle("Доступ защищён")
        wrongPin("1234")
        typePin("5678")
        waitForApp()
    }

    @Test
    fun lockTurnedOffWithThePin() {
        runBlocking { AppLockStore.enableWithPin(context(), "1234", biometricEnabled = false) }
        start()
        unlock("1234")
        openSettings()
        compose.onNodeWithText("Отключить блокировку").performScrollTo().performClick()
        compose.waitForTextIdle("Введите PIN")
        typePin("1234")
        compose.waitForTextIdle("Блокировка выключена")
        assertFalse(runBlocking { AppLockStore.stateFlow(context()).first() }.enabled)

        start()
        waitForApp()
        assertFalse(compose.screenText().contains("Доступ защищён"))
    }
}
