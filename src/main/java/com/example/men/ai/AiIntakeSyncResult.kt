/*
 * Holds a sync call's resulting profile, whether the account was reached, and any error text.
 */
package com.example.men.ai

import com.example.men.settings.UserIntake

data class AiIntakeSyncResult(
    val profile: UserIntake,
    val syncedWithAccount: Boolean,
    val message: String? = null,
)
