/*
 * Keeps the intake profile in device preferences and, when an auth token exists, syncs it with the
 * account through the network API. Both calls start from the locally stored profile. They return
 * that local profile as unsynced when no token is present or when any exception is thrown.
 * Otherwise they write the profile the server returns back to preferences, so the device mirrors
 * the account.
 */
package com.example.men.ai

import android.content.Context
import com.example.men.auth.AuthRepository
import com.example.men.network.NetworkModule
import com.example.men.settings.IntakePrefs
import com.example.men.settings.UserIntake

object AiIntakeRepository {
    suspend fun loadProfile(context: Context): AiIntakeSyncResult {
        val local = IntakePrefs.loadCurrent(context)
        if (!AuthRepository.hasToken(context)) {
            return AiIntakeSyncResult(profile = local, syncedWithAccount = false)
        }

        return try {
            val api = NetworkModule.api(context)
            var response = api.getAiIntakeProfile()
            // A filled remote profile is kept even if the local one differs; local data is
            // uploaded only when the remote profile is not filled.
            val remote = response.profile.toUserIntake()
            // The account has no profile yet, so upload the one stored on the device.
            if (!remote.isFilled && local.isFilled) {
                response = api.saveAiIntakeProfile(local.toAiIntakeProfileDto())
            }
            val saved = response.profile.toUserIntake()
            // Storing the server's copy means later offline loads see the account's values,
            // including its updatedAt.
            IntakePrefs.saveProfile(context, saved)
            AiIntakeSyncResult(profile = saved, syncedWithAccount = true)
        } catch (error: Exception) {
            AiIntakeSyncResult(
                profile = local,
                syncedWithAccount = false,
                message = error.message?.takeIf { it.isNotBlank() },
            )
        }
    }

    suspend fun saveProfile(context: Context, profile: UserIntake): AiIntakeSyncResult {
        IntakePrefs.saveProfile(context, profile)
        // Reloads after saving, so the upload sends whatever loadCurrent returns rather than the
        // caller's object.
        val local = IntakePrefs.loadCurrent(context)
        if (!AuthRepository.hasToken(context)) {
            return AiIntakeSyncResult(profile = local, syncedWithAccount = false)
        }

        return try {
            val response = NetworkModule.api(context).saveAiIntakeProfile(local.toAiIntakeProfileDto())
            val saved = response.profile.toUserIntake()
            IntakePrefs.saveProfile(context, saved)
            AiIntakeSyncResult(profile = saved, syncedWithAccount = true)
        } catch (error: Exception) {
            AiIntakeSyncResult(
                profile = local,
                syncedWithAccount = false,
                message = error.message?.takeIf { it.isNotBlank() },
            )
        }
    }
}
