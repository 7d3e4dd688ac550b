/*
 * Keeps a dated plan of up to three steps in the preferences DataStore that PrefsDataStoreProvider
 * returns for one store name. planFlow reads the stored date and steps. ensurePlanForToday seeds
 * default steps once per day. setSteps overwrites all three steps with the user's input. Dates are
 * ISO strings from the device time zone, so the day check is plain string equality.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.men.util.PrefsDataStoreProvider
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object TodayPlanStore {

    private const val STORE_NAME = "today_plan"

    private val KEY_DATE  = stringPreferencesKey("date")
    private val KEY_STEP1 = stringPreferencesKey("step1")
    private val KEY_STEP2 = stringPreferencesKey("step2")
    private val KEY_STEP3 = stringPreferencesKey("step3")

    data class Plan(
        val dateIso: String,
        val steps: List<String>
    )

    private fun ds(context: Context) = PrefsDataStoreProvider.get(context, STORE_NAME)

    /** Emits (dateIso, non-blank steps) as it changes. */
    fun planFlow(context: Context): Flow<Plan> =
        ds(context).data.map { p: Preferences ->
            val date = p[KEY_DATE] ?: todayIso()
            // Missing keys and blank strings are both dropped, so stored ["Walk", "", "Read"]
            // emits ["Walk", "Read"] and the step positions shift.
            val steps = listOfNotNull(p[KEY_STEP1], p[KEY_STEP2], p[KEY_STEP3])
                .filter { it.isNotBlank() }
            Plan(date, steps)
        }

    /**
     * Ensures a plan exists for today.
     * If stored date != today, stores today's date and the first three default steps.
     */
    suspend fun ensurePlanForToday(context: Context, defaultSteps: List<String>) {
        ds(context).edit { p ->
            val stored = p[KEY_DATE]
            val today  = todayIso()
            // On first run the stored date is null and so differs from today, which triggers
            // seeding; later calls on the same day leave the user's edits untouched.
            if (stored != today) {
                p[KEY_DATE]  = today
                p[KEY_STEP1] = defaultSteps.getOrNull(0) ?: ""
                p[KEY_STEP2] = defaultSteps.getOrNull(1) ?: ""
                p[KEY_STEP3] = defaultSteps.getOrNull(2) ?: ""
            }
        }
    }

    /** Save user-entered steps for today.
     *  ⚠️ Never prefill defaults here. Empty inputs must remain empty. */
    suspend fun setSteps(context: Context, steps: List<String>) {
        ds(context).edit { p ->
            p[KEY_DATE]  = todayIso()
            // Each missing entry is written as "", so a shorter list clears older steps rather
            // than keeping them.
            p[KEY_STEP1] = steps.getOrNull(0) ?: ""
            p[KEY_STEP2] = steps.getOrNull(1) ?: ""
            p[KEY_STEP3] = steps.getOrNull(2) ?: ""
        }
    }

    private fun todayIso(): String {
        val today = LocalDate.now(ZoneId.systemDefault())
        // LocalDate.toString yields the yyyy-MM-dd form.
        return today.toString()
    }
}
