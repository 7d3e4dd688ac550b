/*
 * Turns the app lock off by delegating to AppLockStore.disable, suspending until it returns.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

internal suspend fun disableAppLock(context: Context) {
    AppLockStore.disable(context)
}
