package com.example.men.settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Обёртка над SharedPreferences.
 * Настройка: показывать ли GIF-превью у упражнений (по умолчанию true).
 */
object ExercisePrefs {

  private const val PREFS_NAME = "exercise_prefs"
  private const val KEY_GIFS_ENABLED = "gifs_enabled"

  private fun prefs(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  /** Читаем значение настройки (по умолчанию true). */
  fun isGifsEnabled(context: Context, default: Boolean = true): Boolean =
    prefs(context).getBoolean(KEY_GIFS_ENABLED, default)

  /** Записываем значение настройки. */
  suspend fun setGifsEnabled(context: Context, enabled: Boolean) {
    // apply() updates memory at once and writes to disk in the background; nothing here suspends.
    prefs(context).edit().putBoolean(KEY_GIFS_ENABLED, enabled).apply()
  }

  /**
   * Подписка на настройку. Если что-то ещё изменит настройку - придёт обновление.
   */
  fun gifsEnabledFlow(context: Context, default: Boolean = true): Flow<Boolean> {
    // Application context, so a long collection does not hold an Activity.
    val appCtx = context.applicationContext
    return callbackFlow {
      val sp = prefs(appCtx)

      fun emit() {
        trySend(sp.getBoolean(KEY_GIFS_ENABLED, default))
      }

      // Сразу отдадим текущее значение.
      emit()

      // Only this key triggers a send; a null key is ignored too.
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == KEY_GIFS_ENABLED) trySend(prefs.getBoolean(KEY_GIFS_ENABLED, default))
      }

      sp.registerOnSharedPreferenceChangeListener(listener)
      // The lambda keeps the listener reachable until the collector cancels, then unregisters it.
      awaitClose { sp.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()
  }

  // ---- Синонимы для gifsEnabledFlow / setGifsEnabled ----
  fun gifThumbsEnabledFlow(context: Context, default: Boolean = true): Flow<Boolean> =
    gifsEnabledFlow(context, default)

  suspend fun setGifThumbsEnabled(context: Context, enabled: Boolean) {
    setGifsEnabled(context, enabled)
  }
}
