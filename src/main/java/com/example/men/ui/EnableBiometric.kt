/*
 * Sets the biometric flag by passing true to AppLockStore.setBiometricEnabled.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

internal suspend fun enableBiometric(context: Context) {
    AppLockStore.setBiometricEnabled(context, true)
}
