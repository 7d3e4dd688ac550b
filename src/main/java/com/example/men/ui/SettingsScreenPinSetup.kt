/*
 * Turns on the app lock with the given PIN and biometric flag, then clears the PIN-setup flag and
 * sets a status message.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.men.security.AppLockStore

private suspend fun setPinAndUpdateSecurityState(
    context: Context,
    pin: String,
    bio: Boolean,
    showSetPin: MutableState<Boolean>,
    securityInfo: MutableState<String?>
) {
    // The UI state updates run only after this suspending call returns, so if it throws, both
    // values are left unchanged.
    AppLockStore.enableWithPin(context, pin, bio)
    showSetPin.value = false
    securityInfo.value = "PIN установлен"
}
