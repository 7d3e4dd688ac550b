/*
 * Keeps onboarding and tour progress in a Preferences DataStore obtained from
 * PrefsDataStoreProvider under STORE_NAME. The read flows map stored keys to plain values with
 * defaults. Each writer updates its keys together with a timestamp inside one edit. finishTour and
 * resetTour rewrite all four keys at once.
 */
package com.example.men.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.men.util.PrefsDataStoreProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object OnboardingPrefs {

    private const val STORE_NAME = "onboarding_prefs"

    private val KEY_DONE = booleanPreferencesKey("onboarding_done")
    private val KEY_TOUR_STEP = intPreferencesKey("tour_step")
    // korisnik je kliknuo fab ikonu tokom toura
    private val KEY_TOUR_FAB_TAPPED = booleanPreferencesKey("tour_fab_tapped")

    /**
     * Epoch milliseconds, rewritten in the same edit as every other write, so it marks the latest
     * change to any key.
     */
    private val KEY_TOUR_UPDATED_AT = longPreferencesKey("tour_updated_at")

    private fun ds(context: Context): DataStore<Preferences> = PrefsDataStoreProvider.get(context, STORE_NAME)

    /**
     * The flow emits again on each store change; an absent key reads as false, or 0 for the step,
     * so a fresh store reports not done at step 0.
     */
    fun doneFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { it[KEY_DONE] ?: false }

    fun tourStepFlow(context: Context): Flow<Int> =
        ds(context).data.map { it[KEY_TOUR_STEP] ?: 0 }

    fun tourFabTappedFlow(context: Context): Flow<Boolean> =
        ds(context).data.map { it[KEY_TOUR_FAB_TAPPED] ?: false }

    suspend fun setDone(context: Context, done: Boolean) {
        // Both keys change in one transaction, so collectors never see the flag updated without
        // the timestamp.
        ds(context).edit {
            it[KEY_DONE] = done
            it[KEY_TOUR_UPDATED_AT] = System.currentTimeMillis()
        }
    }

    /**
     * The step is stored as given, with no range check, so negative or oversized values persist.
     */
    suspend fun setTourStep(context: Context, step: Int) {
        ds(context).edit {
            it[KEY_TOUR_STEP] = step
            it[KEY_TOUR_UPDATED_AT] = System.currentTimeMillis()
        }
    }

    suspend fun setTourFabTapped(context: Context, tapped: Boolean) {
        ds(context).edit {
            it[KEY_TOUR_FAB_TAPPED] = tapped
            it[KEY_TOUR_UPDATED_AT] = System.currentTimeMillis()
        }
    }

    // Završi tour i sprema onboarding_done=true
    suspend fun finishTour(context: Context) {
        // Clearing the step and fab flag here means a later tour starts from step 0 without a
        // leftover tap.
        ds(context).edit {
            it[KEY_DONE] = true
            it[KEY_TOUR_STEP] = 0
            it[KEY_TOUR_FAB_TAPPED] = false
            it[KEY_TOUR_UPDATED_AT] = System.currentTimeMillis()
        }
    }

    // Ponovno pokretanje toura
    suspend fun resetTour(context: Context) {
        // Mirrors finishTour except that done becomes false, so doneFlow emits false and
        // tourStepFlow emits 0.
        ds(context).edit {
            it[KEY_DONE] = false
            it[KEY_TOUR_STEP] = 0
            it[KEY_TOUR_FAB_TAPPED] = false
            it[KEY_TOUR_UPDATED_AT] = System.currentTimeMillis()
        }
    }
}
