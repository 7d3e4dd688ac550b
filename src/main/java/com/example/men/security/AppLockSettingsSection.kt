/*
 * Shows a settings card for a PIN app lock: turning it on, changing the PIN, toggling biometric
 * unlock and turning the lock off. The lock state comes from AppLockStore as a flow, and each
 * emission re-renders the card as either the enable button or the full set of controls. Three
 * boolean flags each open a full-width dialog hosting PinSetupScreen, PinChangeScreen or
 * PinConfirmScreen. Writes made here go to AppLockStore through a coroutine scope tied to this
 * composition. A short info message reports the result of the last biometrics or disable action.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.fragment.app.FragmentActivity
import com.example.men.R
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.launch

@Composable
fun AppLockSettingsSection() {
    val context = LocalContext.current
    // The cast yields null when the hosting context is not a FragmentActivity; in that case
    // turning biometrics on returns early and does nothing, with no message.
    val activity = context as? FragmentActivity
    val scope = rememberCoroutineScope()

    // The default AppLockState is shown until the store emits its first value, so the card can
    // briefly render from defaults before the stored state arrives.
    val state by AppLockStore.stateFlow(context)
        .collectAsState(initial = AppLockState())

    var showSetup by remember { mutableStateOf(false) }
    var showChange by remember { mutableStateOf(false) }
    var showConfirmDisable by remember { mutableStateOf(false) }
    // Holds the last result message. It is kept with remember, so it survives recomposition but
    // not leaving the composition. Once set, it stays until another action replaces it.
    var info by remember { mutableStateOf<String?>(null) }

    // This check runs again on every recomposition, so the biometrics row appears or hides as
    // device availability changes.
    val canBio = BiometricAuth.canAuthenticate(context)

    AppSurfaceCard(tonalElevation = false) {
        Column {
            Text(stringResource(R.string.app_lock_title), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.app_lock_desc),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            if (info != null) {
                Spacer(Modifier.height(10.dp))
                Text(info!!, style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(Modifier.height(14.dp))

            if (!state.enabled) {
                Button(onClick = { showSetup = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.app_lock_enable_pin))
                }
            } else {
                Text("Включено", color = MaterialTheme.colorScheme.onSurface)
                Spacer(Modifier.height(10.dp))

                OutlinedButton(onClick = { showChange = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.app_lock_change_pin))
                }
                Spacer(Modifier.height(10.dp))

                // biometrics toggle: enabling requires a successful biometric check, disabling does not
                if (canBio) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.app_lock_use_biometrics))
                        // The switch position comes from the stored state, not from local state.
                        // It moves only after the store write shows up in the flow, and stays off
                        // when authentication fails.
                        Switch(
                            checked = state.biometricEnabled,
                            onCheckedChange = { checked ->
                                if (checked) {
                                    if (activity == null) return@Switch
                                    BiometricAuth.authenticate(
                                        activity = activity,
                                        title = context.getString(R.string.app_lock_biometric_prompt_title),
                                        subtitle = context.getString(R.string.app_lock_biometric_prompt_subtitle),
                                        onSuccess = {
                                            scope.launch {
                                                // The write runs in a launched coroutine while the
                                                // message below is set at once, so the message can
                                                // appear before the stored value changes.
                                                AppLockStore.setBiometricEnabled(context, true)
                                            }
                                            info = context.getString(R.string.app_lock_biometrics_enabled_toast)
                                        },
                                        onError = {
                                            info = context.getString(R.string.app_lock_biometrics_unavailable_toast)
                                        },
                                    )
                                } else {
                                    scope.launch {
                                        AppLockStore.setBiometricEnabled(context, false)
                                    }
                                    // The message is set without waiting for the launched write to
                                    // finish.
                                    info = context.getString(R.string.app_lock_biometrics_disabled_toast)
                                }
                            },
                        )
                    }
                } else {
                    Text(stringResource(R.string.app_lock_biometrics_unavailable_toast))
                }

                Spacer(Modifier.height(12.dp))

                // Turning the lock off does not happen here; it only opens the confirmation
                // dialog, and the store is changed after the PIN is verified there.
                TextButton(onClick = { showConfirmDisable = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.app_lock_disable))
                }
            }
        }
    }

    // setup dialog
    if (showSetup) {
        // With back press and outside taps disabled and an empty dismiss handler, only
        // PinSetupScreen's callbacks can close this dialog. Both callbacks just hide it. Whether
        // the lock ends up enabled shows through the state flow, not through which callback ran.
        Dialog(
            onDismissRequest = { /* not dismissible */ },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ) {
            PinSetupScreen(
                source = "settings",
                onComplete = { showSetup = false },
                onLater = { showSetup = false },
            )
        }
    }

    // change dialog
    if (showChange) {
        // Unlike setup, this dialog can be dismissed by back press or an outside tap. Either way
        // it only hides the dialog.
        Dialog(onDismissRequest = { showChange = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            PinChangeScreen(onClose = { showChange = false })
        }
    }

    // confirm disable
    if (showConfirmDisable) {
        Dialog(onDismissRequest = { showConfirmDisable = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The dialog closes and the message is set straight away, before AppLockStore.disable completes.
            // The coroutine is tied to this composition, so leaving the screen can cancel it.
            PinConfirmScreen(
                title = "Выключить PIN?",
                subtitle = "Подтвердите действием вводом PIN",
                onCancel = { showConfirmDisable = false },
                onVerified = {
                    scope.launch { AppLockStore.disable(context) }
                    showConfirmDisable = false
                    info = "PIN выключен"
                },
            )
        }
    }
}
