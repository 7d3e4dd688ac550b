/*
 * Builds the security section of the settings screen: a switch for the app lock, a biometric
 * switch and PIN buttons that show only once a PIN exists, and a line of status text. The class
 * reads lock state from a shared `State<AppLockState>` and never changes it directly. Taps either
 * set one of the shared `MutableState` dialog flags, or launch `enableAppLock`, `disableAppLock`,
 * `enableBiometric` or `disableBiometric` on the given scope. The status text goes into
 * `securityInfo` at once, without waiting for that coroutine to finish.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.example.men.security.AppLockState
import com.example.men.security.BiometricAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All state is passed in through the constructor, so this class keeps no state of its own between
 * recompositions.
 */
internal class SettingsSecurityContent(
    private val lockState: State<AppLockState>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val biometricAvailable: Boolean,
    private val activity: FragmentActivity?,
    private val securityInfo: MutableState<String?>,
    private val showSetPin: MutableState<Boolean>,
    private val showDisablePinConfirm: MutableState<Boolean>,
    private val showChangePin: MutableState<Boolean>
) {
    /**
     * As an `operator fun invoke`, an instance can be called like a composable function, for
     * example `content()`.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            // Reading `lockState.value` during composition means this section recomposes whenever
            // the lock state changes.
            val enabled = lockState.value.enabled
            SettingsSwitchRow(
                title = "Блокировка приложения",
                subtitle = "PIN + биометрия (если доступно)",
                checked = enabled,
                onCheckedChange = { check -> onLockToggle(scope, biometricAvailable, activity, securityInfo, lockState, showSetPin, context, showDisablePinConfirm, check) }
            )
            // With no PIN stored, only the lock switch and any status text appear.
            if (lockState.value.pinSet) {
                Divider()
                // This switch is shown but disabled unless biometrics are available and the lock
                // is currently on.
                SettingsSwitchRow(
                    title = "Биометрия",
                    subtitle = if (biometricAvailable) "Можно включить отпечаток/Face" else "Недоступно на устройстве",
                    checked = lockState.value.biometricEnabled,
                    onCheckedChange = { check -> onBiometricToggle(biometricAvailable, activity, scope, securityInfo, context, check) },
                    enabled = biometricAvailable && lockState.value.enabled
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons only raise flags for dialogs handled elsewhere, and they are
                    // inactive while the lock is off.
                    TextButton(onClick = { showChangePin.value = true }, enabled = lockState.value.enabled, content = { Text("Сменить PIN") })
                    TextButton(onClick = { showDisablePinConfirm.value = true }, enabled = lockState.value.enabled, content = { Text("Отключить блокировку") })
                }
            }
            // Nothing is drawn while the status is null, and each toggle clears it first.
            securityInfo.value?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        }
    }

    // Turning the lock off while a PIN is set needs biometric confirmation or the PIN dialog.
    private fun onLockToggle(
        scope: CoroutineScope,
        biometricAvailable: Boolean,
        activity: FragmentActivity?,
        securityInfo: MutableState<String?>,
        lockState: State<AppLockState>,
        showSetPin: MutableState<Boolean>,
        context: Context,
        showDisablePinConfirm: MutableState<Boolean>,
        check: Boolean
    ) {
        // Clearing the status first keeps an older message from staying next to a new action.
        securityInfo.value = null
        // There are four cases: on with no PIN asks for a new PIN; on with a PIN enables the lock;
        // off with no PIN disables it; off with a PIN needs confirmation.
        if (check && !lockState.value.pinSet) {
            showSetPin.value = true
        } else if (check) {
            // The status message is set right away, before the launched coroutine has finished.
            scope.launch { enableAppLock(context) }
            securityInfo.value = "Блокировка включена"
        } else if (!lockState.value.pinSet) {
            scope.launch { disableAppLock(context) }
            securityInfo.value = "Блокировка выключена"
        } else {
            // The prompt is used only when biometrics are on, available, and an activity exists.
            // Otherwise the PIN dialog is the only way to confirm, and a failed prompt also falls
            // back to it.
            if (lockState.value.biometricEnabled && biometricAvailable && activity != null) {
                BiometricAuth.showPrompt(
                    activity,
                    title = "Выключить блокировку",
                    subtitle = "Подтвердите биометрию",
                    onSuccess = {
                        scope.launch { disableAppLock(context) }
                        securityInfo.value = "Блокировка выключена"
                    },
                    onError = { msg -> securityInfo.value = msg; showDisablePinConfirm.value = true }
                )
            } else {
                showDisablePinConfirm.value = true
            }
        }
    }

    /**
     * Turning biometrics on needs a successful prompt, but turning them off does not.
     */
    private fun onBiometricToggle(
        biometricAvailable: Boolean,
        activity: FragmentActivity?,
        scope: CoroutineScope,
        securityInfo: MutableState<String?>,
        context: Context,
        check: Boolean
    ) {
        securityInfo.value = null
        // Returns quietly with no message, so the switch does nothing when there is no activity.
        if (!biometricAvailable || activity == null) return
        // If the prompt fails, the error text is shown and biometrics are stored as disabled.
        if (check) {
            BiometricAuth.showPrompt(
                activity,
                title = "Включить биометрию",
                subtitle = "Подтвердите вход",
                onSuccess = {
                    scope.launch { enableBiometric(context) }
                    securityInfo.value = "Биометрия включена"
                },
                onError = { msg ->
                    securityInfo.value = msg
                    scope.launch { disableBiometric(context) }
                }
            )
        } else {
            scope.launch { disableBiometric(context) }
            securityInfo.value = "Биометрия выключена"
        }
    }
}
