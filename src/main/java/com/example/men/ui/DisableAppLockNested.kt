package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

/**
 * Makes the same AppLockStore.disable call as disableAppLock. Suspends, so call from a coroutine.
 */
internal suspend fun disableAppLockNested(context: Context) {
    AppLockStore.disable(context)
}
