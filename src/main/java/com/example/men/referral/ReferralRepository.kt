/*
 * Fetches the referral status through NetworkModule's API and wraps it in a ReferralStatusResult.
 * A failed call returns a result with ok false. toFriendlyMessage turns the error into a Russian
 * message: it takes a non-blank "message" field from an HTTP error body first, then maps
 * host-resolution and timeout texts, and otherwise uses the exception's own message or the
 * default.
 */
package com.example.men.referral

import android.content.Context
import com.example.men.network.NetworkModule
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

object ReferralRepository {

    /**
     * Exceptions other than a cancellation become ok = false with a readable message; status is set
     * only when a response arrived.
     */
    suspend fun loadStatus(context: Context): ReferralStatusResult {
        return try {
            val response = NetworkModule
                .api(context)
                .getReferralStatus()

            ReferralStatusResult(
                ok = response.ok,
                status = response,
                message = if (response.ok) null else response.message
            )
        } catch (exception: CancellationException) {
            // Rethrown so that coroutine cancellation propagates; this catch must stay before the
            // Exception catch, because CancellationException is an Exception too.
            throw exception
        } catch (exception: Exception) {
            ReferralStatusResult(
                ok = false,
                message = exception.toFriendlyMessage(
                    defaultMessage = "Не удалось открыть реферальный раздел."
                )
            )
        }
    }

    private fun Throwable.toFriendlyMessage(defaultMessage: String): String {
        if (this is HttpException) {
            // Any failure while reading the error body yields null here instead of throwing.
            val body = runCatching {
                response()?.errorBody()?.string()
            }.getOrNull()

            val parsed = body
                ?.let { raw ->
                    runCatching { JSONObject(raw).optString("message") }
                        .getOrNull()
                        ?.takeIf { it.isNotBlank() }
                }

            if (!parsed.isNullOrBlank()) return parsed
        }

        // An exception with a null or blank message gets the default text.
        val raw = message?.takeIf { it.isNotBlank() } ?: return defaultMessage

        return when {
            raw.contains("Unable to resolve host", ignoreCase = true) ->
                "Не удалось подключиться к серверу. Проверь интернет."

            // Matching ignores case, so "Timeout" also selects this message.
            raw.contains("timeout", ignoreCase = true) ->
                "Сервер отвечает слишком долго. Попробуй ещё раз."

            else -> raw
        }
    }
}
