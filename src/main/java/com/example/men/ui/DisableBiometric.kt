/*
 * Clears the biometric flag by passing false to AppLockStore.setBiometricEnabled.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

internal suspend fun disableBiometric(context: Context) {
    AppLockStore.setBiometricEnabled(context, false)
}
