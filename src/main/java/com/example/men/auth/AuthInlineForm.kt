/*
 * Renders an inline sign-in and sign-up form whose fields and buttons are chosen from the mode and
 * signup step in AuthUiState. The composable keeps no state of its own: each input reads its value
 * from the state and sends every edit to an AuthViewModel update method, so the form changes only
 * when the caller passes a new state. It has three layouts: login, the first signup step (email,
 * password and agreement), and code verification. While state.loading is true, every input and
 * button is disabled and the primary button shows progress text.
 */
package com.example.men.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/**
 * The button slots each receive a label, an enabled flag and a click handler, so callers can
 * restyle the buttons without changing the logic; the defaults use a filled and an outlined
 * Material button at full width.
 */
@Composable
fun AuthInlineForm(
    state: AuthUiState,
    viewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    primaryButton: @Composable (String, Boolean, () -> Unit) -> Unit = { label, enabled, onClick ->
        Button(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(label)
        }
    },
    secondaryButton: @Composable (String, Boolean, () -> Unit) -> Unit = { label, enabled, onClick ->
        OutlinedButton(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(label)
        }
    }
) {
    val isSignup = state.mode == AuthMode.Signup
    // isVerify also requires signup mode, so a leftover VerifyCode step is ignored when logging
    // in. For example, mode Login with signupStep VerifyCode gives isVerify false and shows the
    // login layout.
    val isVerify = isSignup && state.signupStep == SignupStep.VerifyCode
    val uriHandler = LocalUriHandler.current

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (isVerify) {
            Text(
                "Код подтверждения отправлен на ${state.email.trim()}.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )

            OutlinedTextField(
                value = state.signupCode,
                onValueChange = viewModel::updateSignupCode,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.loading,
                label = { Text("Код подтверждения") },
                singleLine = true
            )
        } else {
            OutlinedTextField(
                value = state.email,
                onValueChange = viewModel::updateEmail,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.loading,
                label = { Text("Email") },
                singleLine = true
            )

            // PasswordVisualTransformation masks only the displayed characters; state.password
            // keeps the raw text that the view model receives.
            OutlinedTextField(
                value = state.password,
                onValueChange = viewModel::updatePassword,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.loading,
                label = { Text("Пароль") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
        }

        // The agreement checkbox is shown only on the first signup step
        if (isSignup && !isVerify) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Checkbox(
                    checked = state.acceptedAgreement,
                    onCheckedChange = viewModel::updateAcceptedAgreement,
                    enabled = !state.loading
                )
                // weight(1f) lets the long agreement text wrap in the width left beside the
                // checkbox. Tapping it opens the document, and tapping is ignored while loading.
                Text(
                    text = "Я принимаю пользовательское соглашение и политику обработки данных.",
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = !state.loading) {
                            uriHandler.openUri(AGREEMENT_URL)
                        },
                    textDecoration = TextDecoration.Underline,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Error and info messages are independent, so both appear when both are set, with the
        // error first.
        state.error?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }

        state.info?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )
        }

        when {
            // The branch order matters: login is tested first and verification second, so the else
            // branch is reached only on the first signup step.
            !isSignup -> {
                primaryButton(
                    if (state.loading) "Входим..." else "Войти",
                    !state.loading,
                    viewModel::login
                )
                secondaryButton(
                    "Зарегистрироваться",
                    !state.loading,
                    viewModel::showSignup
                )
            }
            isVerify -> {
                primaryButton(
                    if (state.loading) "Проверяем..." else "Подтвердить и войти",
                    !state.loading,
                    viewModel::verifySignup
                )
                secondaryButton(
                    "Отправить код ещё раз",
                    !state.loading,
                    viewModel::resendSignupCode
                )
                // This button calls the same showSignup handler as the register button in the
                // login layout.
                secondaryButton(
                    "Изменить email",
                    !state.loading,
                    viewModel::showSignup
                )
            }
            else -> {
                primaryButton(
                    if (state.loading) "Отправляем код..." else "Получить код",
                    !state.loading,
                    viewModel::startSignup
                )
                secondaryButton(
                    "Уже есть аккаунт? Войти",
                    !state.loading,
                    viewModel::showLogin
                )
            }
        }
    }
}

/**
 * The agreement text opens this address through the platform URI handler obtained from
 * LocalUriHandler.
 */
private const val AGREEMENT_URL = "https://app.example/documents/user-agreement.pdf"
