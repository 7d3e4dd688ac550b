/*
 * Wraps the auth network calls into AuthActionResult values for the UI and turns thrown errors
 * into readable messages instead of passing them up. restoreSession, login and verifySignup share
 * one order: get the user and token from the server, store the token, send a best-effort referral
 * "visit" report, then store the user in AuthUserStore. startSignup and resendSignupCode only
 * relay the server's ok flag and message. logout clears the token and user stores together, and so
 * does restoreSession whenever the stored session can't be restored.
 */
package com.example.men.auth

import android.content.Context
import com.example.men.network.AuthTokenStore
import com.example.men.network.LoginRequest
import com.example.men.network.NetworkModule
import com.example.men.network.ReferralActivityRequest
import com.example.men.network.SignupRequest
import com.example.men.network.SignupResendRequest
import com.example.men.network.SignupVerifyRequest
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

object AuthRepository {
    /**
     * Prefers the server's JSON "message" field from an HTTP error body. If the body is missing,
     * unreadable, not JSON or has a blank message, it falls back to matching the exception text.
     * Example: a body {"message":"Code expired"} returns "Code expired". An HttpException whose
     * text contains "HTTP 400" and has no usable body gets the wrong-email-or-password message.
     */
    private fun toFriendlyAuthMessage(throwable: Throwable, defaultMessage: String): String {
        if (throwable is HttpException) {
            val backendMessage = runCatching {
                // Reading the body and parsing it are each wrapped in runCatching, so a failure in
                // either step yields null rather than a new exception.
                throwable.response()?.errorBody()?.string()
            }.getOrNull()?.let { raw ->
                runCatching { JSONObject(raw).optString("message").takeIf { it.isNotBlank() } }.getOrNull()
            }
            if (!backendMessage.isNullOrBlank()) return backendMessage
        }
        val rawMessage = throwable.message.orEmpty()
        // Checks run in order, so a text containing both "HTTP 400" and "timeout" gets the
        // credentials message. Any other non-blank text is shown as is, and only an empty message
        // falls back to defaultMessage.
        return when {
            rawMessage.contains("HTTP 400", ignoreCase = true) -> "Неверный email или пароль."
            rawMessage.contains("Unable to resolve host", ignoreCase = true) -> "Не удалось подключиться к серверу. Проверь интернет."
            rawMessage.contains("timeout", ignoreCase = true) -> "Сервер долго не отвечает. Попробуй ещё раз."
            rawMessage.isNotBlank() -> rawMessage
            else -> defaultMessage
        }
    }
    /**
     * Checks the stored token by loading the current user and returns ok with that user on
     * success. A missing token, a reply without a user, or any non-cancellation error clears both
     * stores, so the next start begins signed out.
     */
    suspend fun restoreSession(context: Context): AuthActionResult {
        val token = AuthTokenStore.getToken(context)
        if (token.isNullOrBlank()) {
            AuthUserStore.clear(context)
            return AuthActionResult(ok = false)
        }

        return try {
            val me = NetworkModule.api(context).loadMe()
            val dto = me.user
            // A reply without a user counts as an ended session, and the server's message, if any,
            // is passed on.
            if (dto == null) {
                AuthTokenStore.clear(context)
                AuthUserStore.clear(context)
                AuthActionResult(ok = false, message = me.message ?: "Сессия не найдена.")
            } else {
                // Referral reporting is best-effort; its failures are ignored.
                runCatching {
                    NetworkModule.api(context).reportReferralActivity(
                        ReferralActivityRequest(event = "visit")
                    )
                }
                AuthUserStore.setCurrentUser(context, dto)
                AuthActionResult(ok = true, user = dto)
            }
        } catch (e: CancellationException) {
            // A cancelled caller (the screen left during startup) is no failure; the session stays.
            throw e
        } catch (e: Exception) {
            AuthTokenStore.clear(context)
            AuthUserStore.clear(context)
            AuthActionResult(
                ok = false,
                message = toFriendlyAuthMessage(e, "Не удалось восстановить сессию.")
            )
        }
    }

    /**
     * Sends the trimmed email but the password unchanged. It succeeds only when the reply has both
     * a user and a non-blank token, and only then writes to the stores.
     */
    suspend fun login(context: Context, email: String, password: String): AuthActionResult {
        return try {
            val response = NetworkModule.api(context).login(
                LoginRequest(
                    email = email.trim(),
                    password = password
                )
            )
            val dto = response.user
            val token = response.token
            // This returns early from inside try, so nothing is stored and the server message or a
            // default is shown.
            if (dto == null || token.isNullOrBlank()) {
                return AuthActionResult(
                    ok = false,
                    message = response.message ?: "Не удалось войти в аккаунт."
                )
            }
            // The token is stored before the referral report and the user after it, and a failed
            // report does not stop the sign-in.
            AuthTokenStore.setToken(context, token)
            runCatching {
                NetworkModule.api(context).reportReferralActivity(
                    ReferralActivityRequest(event = "visit")
                )
            }
            AuthUserStore.setCurrentUser(context, dto)
            AuthActionResult(ok = true, user = dto)
        } catch (e: Exception) {
            // Unlike in restoreSession, a failure here leaves any previously stored token and user
            // untouched.
            AuthActionResult(
                ok = false,
                message = toFriendlyAuthMessage(e, "Ошибка входа.")
            )
        }
    }

    /**
     * Asks the server to send a confirmation code. The email is trimmed and lowercased to match
     * the form that verifySignup and resendSignupCode send. Nothing is stored locally.
     */
    suspend fun startSignup(
        context: Context,
        email: String,
        password: String,
        acceptedAgreement: Boolean
    ): AuthActionResult {
        return try {
            val response = NetworkModule.api(context).signup(
                SignupRequest(
                    email = email.trim().lowercase(),
                    password = password,
                    acceptedAgreement = acceptedAgreement
                )
            )
            AuthActionResult(
                ok = response.ok,
                message = response.message
            )
        } catch (e: Exception) {
            AuthActionResult(
                ok = false,
                message = toFriendlyAuthMessage(e, "Не удалось отправить код подтверждения.")
            )
        }
    }

    /**
     * Completes signup with the emailed code in the same store-token, report, store-user order as
     * login. Both email and code are trimmed.
     */
    suspend fun verifySignup(context: Context, email: String, code: String): AuthActionResult {
        return try {
            val response = NetworkModule.api(context).verifySignup(
                SignupVerifyRequest(
                    email = email.trim().lowercase(),
                    code = code.trim()
                )
            )
            val dto = response.user
            val token = response.token
            if (dto == null || token.isNullOrBlank()) {
                return AuthActionResult(
                    ok = false,
                    message = response.message ?: "Не удалось подтвердить регистрацию."
                )
            }
            AuthTokenStore.setToken(context, token)
            runCatching {
                NetworkModule.api(context).reportReferralActivity(
                    ReferralActivityRequest(event = "visit")
                )
            }
            AuthUserStore.setCurrentUser(context, dto)
            AuthActionResult(ok = true, user = dto)
        } catch (e: Exception) {
            AuthActionResult(
                ok = false,
                message = toFriendlyAuthMessage(e, "Не удалось подтвердить код.")
            )
        }
    }

    /**
     * Requests another code for the same normalized email and, like startSignup, only relays the
     * server's reply.
     */
    suspend fun resendSignupCode(context: Context, email: String): AuthActionResult {
        return try {
            val response = NetworkModule.api(context).resendSignupCode(
                SignupResendRequest(email = email.trim().lowercase())
            )
            AuthActionResult(
                ok = response.ok,
                message = response.message
            )
        } catch (e: Exception) {
            AuthActionResult(
                ok = false,
                message = toFriendlyAuthMessage(e, "Не удалось отправить код повторно.")
            )
        }
    }

    /**
     * Asks the server to end the session and ignores any failure there, then clears both local
     * stores. It always returns true.
     */
    suspend fun logout(context: Context): Boolean {
        runCatching {
            NetworkModule.api(context).logout()
        }
        try {
            AuthTokenStore.clear(context)
            AuthUserStore.clear(context)
        } catch (_: Exception) {
            AuthTokenStore.clear(context)
            AuthUserStore.clear(context)
        }
        return true
    }

    /**
     * Checks only that a non-blank token is stored locally; unlike restoreSession, it does not ask
     * the server whether that token is still valid.
     */
    fun hasToken(context: Context): Boolean {
        return !AuthTokenStore.getToken(context).isNullOrBlank()
    }

    /**
     * Returns a fixed web address for registering in the browser and uses no context or stored
     * state.
     */
    fun signupUrl(): String = "https://app.example/account?auth=register"
}
