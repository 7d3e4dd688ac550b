package com.example.men

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextClearance
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.auth.AuthRepository
import com.example.men.auth.AuthUserStore
import com.example.men.network.AuthTokenStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.lastCodeFor

/** The account: sign up with the emailed code, sign out, sign in, a refused password, the saved sign-in, the first-start prompt. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class AuthTest {
    private val standIn = StandInRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false))
        .around(standIn).around(compose)

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Home's "Check-in" action -> check-in -> "Войти": the root "auth" route. */
    private fun openAccountScreen() {
        compose.waitForText("Быстрые действия")
        compose.onNodeWithText("Check-in").performScrollTo().performClick()
        compose.waitForText("Настроение")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Войти"))
        click("Войти")
        compose.waitForText("Аккаунт")
    }

    @Test
    fun signUpWithCodeSignOutAndSignInAgain() {
        openAccountScreen()
        click("Зарегистрироваться")
        type("Email", "anna@example.ru")
        type("Пароль", "secret1")
        compose.onNode(isToggleable()).performClick()
        click("Получить код")
        compose.waitForText("Код подтверждения отправлен на anna@example.ru.")
        type("Код подтверждения", standIn.server.lastCodeFor("anna@example.ru")!!)
        click("Подтвердить и войти")
        compose.waitForText("Ты вошёл как anna@example.ru")
        assertNotEquals(AuthUserStore.GUEST_USER_ID, AuthUserStore.getScopeUserId(context()))

        click("Выйти из аккаунта")
        compose.waitForText("Зарегистрироваться")
        assertNull(AuthTokenStore.getToken(context()))
        assertEquals(AuthUserStore.GUEST_USER_ID, AuthUserStore.getScopeUserId(context()))

        type("Email", "anna@example.ru")
        type("Пароль", "wrong-password")
        click("Войти")
        compose.waitForText("Email или пароль не подходят.")

        compose.onNode(hasSetTextAction() and hasText("Пароль")).performTextClearance()
        type("Пароль", "secret1")
        click("Войти")
        compose.waitForText("Ты вошёл как anna@example.ru")
    }

    @Test
    fun restartKeepsUserSignedInWhileServerKnowsSession() {
        compose.waitForText("Быстрые действия")
        // Signed in as a previous run left it: the token saved, then the app starts again.
        val token = standIn.signInApp("keep@example.ru")
        val id = standIn.server.accounts.getValue("keep@example.ru").id
        compose.activityRule.scenario.recreate()
        compose.waitUntil(10_000) { AuthUserStore.getScopeUserId(context()) == id }
        compose.waitForText("Быстрые действия")
        compose.onNodeWithText("Check-in").performScrollTo().performClick()
        compose.waitForText("Настроение")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Аккаунт"))
        click("Аккаунт")
        compose.waitForText("Ты вошёл как keep@example.ru")
        assertEquals(token, AuthTokenStore.getToken(context()))
        // From the account back to check-in, whose back button then leads Home, not to the account.
        click("Перейти к check-in")
        compose.waitForText("Настроение")
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.waitForText("Быстрые действия")

        // A session the server no longer knows ends at the next start.
        standIn.server.tokens.clear()
        compose.activityRule.scenario.recreate()
        compose.waitUntil(10_000) { AuthUserStore.getScopeUserId(context()) == AuthUserStore.GUEST_USER_ID }
        assertNull(AuthTokenStore.getToken(context()))
    }

    @Test
    fun cancelledSessionCheckKeepsTheSignIn() = runBlocking {
        val token = standIn.signInApp("stay@example.ru")
        // The check's caller goes away (the screen left during startup) while the server is asked.
        launch(start = CoroutineStart.UNDISPATCHED) { AuthRepository.restoreSession(context()) }.cancelAndJoin()
        assertEquals(token, AuthTokenStore.getToken(context()))
    }
}

/**
 * The first-start prompt: sign up in it (with a resent code) and it closes signed in. No size
 * qualifiers here: with them a dialog holding a text field never gets idle under Robolectric
 * (robolectric/robolectric#8460).
 */
@RunWith(AndroidJUnit4::class)
class StartupAuthPromptTest {
    private val standIn = StandInRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = true))
        .around(standIn).around(compose)

    @Test
    fun signUpInPromptWithResentCode() {
        compose.waitForText("Войди в аккаунт")
        compose.onNodeWithText("Зарегистрироваться").performClick()
        compose.onNode(hasSetTextAction() and hasText("Email")).performTextInput("new@example.ru")
        compose.onNode(hasSetTextAction() and hasText("Пароль")).performTextInput("secret1")
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Получить код").performClick()
        compose.waitForText("Код подтверждения отправлен на new@example.ru.")
        val first = standIn.server.lastCodeFor("new@example.ru")
        compose.onNodeWithText("Отправить код ещё раз").performClick()
        compose.waitForText("Код отправлен ещё раз.")
        val second = standIn.server.lastCodeFor("new@example.ru")!!
        assertNotEquals(first, second)

        compose.onNode(hasSetTextAction() and hasText("Код подтверждения")).performTextInput(second)
        compose.onNodeWithText("Подтвердить и войти").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Войди в аккаунт")).fetchSemanticsNodes().isEmpty() }
        assertEquals(standIn.server.accounts.getValue("new@example.ru").id, AuthUserStore.getScopeUserId(context()))
    }
}
