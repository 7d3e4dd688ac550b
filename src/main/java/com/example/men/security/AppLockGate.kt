package com.example.men.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.first

/**
 * The lock at launch: when the app starts with the lock on and a PIN stored, AppLockScreen shows
 * until it is unlocked; otherwise (and after unlocking) the content. Turning the lock on later in
 * settings takes effect at the next start. Nothing shows while the stored state loads.
 */
@Composable
fun AppLockGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // null: not read yet. Not saveable: an activity restored after the process died locks again.
    var locked by remember { mutableStateOf<Boolean?>(null) }
    var biometricEnabled by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        if (locked == null) {
            val s = AppLockStore.stateFlow(context).first()
            biometricEnabled = s.biometricEnabled
            locked = s.enabled && s.pinSet
        }
    }
    when (locked) {
        null -> Unit
        true -> AppLockScreen(
            biometricAvailable = BiometricAuth.canAuthenticate(context),
            biometricEnabled = biometricEnabled,
            onUnlocked = { locked = false }
        )
        false -> content()
    }
}
