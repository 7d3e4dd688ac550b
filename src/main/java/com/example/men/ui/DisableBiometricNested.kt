package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

/**
 * Makes the same call as disableBiometric. Suspends, so call from a coroutine.
 */
internal suspend fun disableBiometricNested(context: Context) {
    AppLockStore.setBiometricEnabled(context, false)
}
