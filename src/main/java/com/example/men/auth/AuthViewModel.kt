/*
 * Holds the login and signup screen state as one Compose-observable AuthUiState and drives it
 * through AuthRepository calls. The field setters swap in a copy and clear any error or info
 * message. The action methods first check the trimmed input on the spot. They then launch a
 * coroutine that sets loading, awaits the repository and writes the outcome back. Signup has two
 * steps: startSignup moves signupStep to VerifyCode only on success, and verifySignup and
 * resendSignupCode then read the same email field.
 */
package com.example.men.auth

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only this class writes the state, and every write assigns a new copy, so Compose readers of
     * uiState see each change.
     */
    var uiState by mutableStateOf(AuthUiState())
        private set

    init {
        // The session restore starts as soon as the view model is built, and ready turns true only
        // when it finishes.
        refresh()
    }

    fun updateEmail(value: String) {
        uiState = uiState.copy(email = value, error = null, info = null)
    }

    fun updatePassword(value: String) {
        uiState = uiState.copy(password = value, error = null, info = null)
    }

    fun updateSignupCode(value: String) {
        // Keeps at most six digits, so pasting "12-34 56 7" leaves "123456".
        uiState = uiState.copy(
            signupCode = value.filter(Char::isDigit).take(6),
            error = null,
            info = null,
        )
    }

    fun updateAcceptedAgreement(value: Boolean) {
        uiState = uiState.copy(acceptedAgreement = value, error = null, info = null)
    }

    /**
     * Switching mode drops any entered code and sends signup back to its Credentials step, while
     * email, password and the agreement flag stay as typed.
     */
    fun showLogin() {
        uiState = uiState.copy(
            mode = AuthMode.Login,
            error = null,
            info = null,
            signupCode = "",
            signupStep = SignupStep.Credentials,
        )
    }

    fun showSignup() {
        uiState = uiState.copy(
            mode = AuthMode.Signup,
            error = null,
            info = null,
            signupCode = "",
            signupStep = SignupStep.Credentials,
        )
    }

    fun clearError() {
        uiState = uiState.copy(error = null, info = null)
    }

    fun refresh() {
        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            // The user from the result is written whether or not the restore succeeded.
            val result = AuthRepository.restoreSession(getApplication())
            uiState = uiState.copy(
                loading = false,
                ready = true,
                user = result.user,
                // A failed restore only surfaces a non-blank message.
                error = if (result.ok) null else result.message?.takeIf { it.isNotBlank() },
            )
        }
    }

    fun login() {
        val email = uiState.email.trim()
        val password = uiState.password

        // A failed check sets only error and returns without touching loading, so no request is
        // sent. The checks are loose: "a@" passes the email test, and a 5-character password is
        // rejected.
        if (!email.contains("@")) {
            uiState = uiState.copy(error = "Проверь email.")
            return
        }

        if (password.length < 6) {
            uiState = uiState.copy(error = "Пароль должен быть не короче 6 символов.")
            return
        }

        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            val result = AuthRepository.login(
                context = getApplication(),
                email = email,
                password = password,
            )
            // The else branch is result.message ?: fallback, so a null message shows the fallback
            // text, but a blank one is shown as it is.
            uiState = uiState.copy(
                loading = false,
                ready = true,
                user = result.user,
                error = if (result.ok) null else result.message ?: "Не удалось войти.",
            )
        }
    }

    fun startSignup() {
        val email = uiState.email.trim()
        val password = uiState.password

        if (!email.contains("@")) {
            uiState = uiState.copy(error = "Проверь email.")
            return
        }

        if (password.length < 6) {
            uiState = uiState.copy(error = "Пароль должен быть не короче 6 символов.")
            return
        }

        // The agreement is checked last, so an email or password error is reported first.
        if (!uiState.acceptedAgreement) {
            uiState = uiState.copy(error = "Чтобы зарегистрироваться, нужно принять пользовательское соглашение.")
            return
        }

        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            val result = AuthRepository.startSignup(
                context = getApplication(),
                email = email,
                password = password,
                acceptedAgreement = uiState.acceptedAgreement,
            )
            // A failed send keeps the current step, so the code entry step is reached only after
            // the repository reports success.
            uiState = uiState.copy(
                loading = false,
                ready = true,
                error = if (result.ok) null else result.message ?: "Не удалось отправить код.",
                info = if (result.ok) "Мы отправили код подтверждения на $email." else null,
                signupStep = if (result.ok) SignupStep.VerifyCode else uiState.signupStep,
            )
        }
    }

    fun verifySignup() {
        val email = uiState.email.trim()
        val code = uiState.signupCode.trim()
        if (!email.contains("@")) {
            uiState = uiState.copy(error = "Проверь email.")
            return
        }

        // The code holds only digits from updateSignupCode, so "123" is rejected here and 4 to 6
        // digits are sent.
        if (code.length < 4) {
            uiState = uiState.copy(error = "Введи код из письма.")
            return
        }

        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            val result = AuthRepository.verifySignup(
                context = getApplication(),
                email = email,
                code = code,
            )
            // The user is set from the result, and signupStep and mode are not reset here.
            uiState = uiState.copy(
                loading = false,
                ready = true,
                user = result.user,
                error = if (result.ok) null else result.message ?: "Не удалось подтвердить код.",
                info = if (result.ok) "Готово. Входим в аккаунт..." else null,
            )
        }
    }

    fun resendSignupCode() {
        val email = uiState.email.trim()
        if (!email.contains("@")) {
            uiState = uiState.copy(error = "Проверь email.")
            return
        }

        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            val result = AuthRepository.resendSignupCode(getApplication(), email)
            // Unlike the other actions, this one leaves ready and user untouched.
            uiState = uiState.copy(
                loading = false,
                error = if (result.ok) null else result.message ?: "Не удалось отправить код повторно.",
                info = if (result.ok) "Код отправлен ещё раз." else null,
            )
        }
    }

    fun logout() {
        viewModelScope.launch {
            uiState = uiState.copy(loading = true, error = null, info = null)
            AuthRepository.logout(getApplication())
            // Replaces the whole state with defaults except ready, so email, password, code and
            // mode are dropped rather than copied.
            uiState = AuthUiState(ready = true)
        }
    }
}
