package com.example.men.ui

import android.content.Context
import com.example.men.security.AppLockStore

/**
 * Sets only the lock-enabled flag.
 */
internal suspend fun enableAppLock(context: Context) {
    AppLockStore.setEnabled(context, true)
}
