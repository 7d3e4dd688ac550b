/*
 * Draws a settings row with a fingerprint icon, a title, an availability line and a switch for
 * biometric unlock. The switch shows the biometricEnabled flag read from lockState, and taps write
 * the new value through AppLockStore in the given scope. Result and error messages go into the
 * shared info state for display elsewhere. The row is rendered by calling the instance, through
 * its composable invoke operator.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BiometricRowContent(
    private val biometricAvailable: Boolean,
    private val activity: FragmentActivity?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val lockState: State<AppLockState>,
    private val info: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            Icon(Icons.Filled.Fingerprint, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Биометрия", fontWeight = FontWeight.SemiBold)
                Text(if (biometricAvailable) "Можно включить для быстрого входа" else "Недоступно на устройстве", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Reading lockState here, inside composition, makes the row recompose whenever that
            // state changes.
            val biometricEnabled = lockState.value.biometricEnabled
            // Enabling needs a successful biometric prompt; disabling applies at once.
            val onLocalCheckedChange = remember(biometricAvailable, activity, scope, context) { { checked: Boolean ->
                if (biometricAvailable && activity != null) {
                    // Taps do nothing unless biometrics are available and an activity exists to
                    // pass to showPrompt.
                    if (checked) {
                        // On success the store write runs in scope while the message is set at
                        // once; on error only the message changes, so the switch stays off.
                        BiometricAuth.showPrompt(activity, "Включить биометрию", "Подтвердите вход", onSuccess = {
                            scope.launch { AppLockStore.setBiometricEnabled(context, true) }
                            info.value = "Биометрия включена"
                        }, onError = { msg -> info.value = msg })
                    } else {
                        // Turning the flag off writes false with no prompt.
                        scope.launch { AppLockStore.setBiometricEnabled(context, false) }
                        info.value = "Биометрия выключена"
                    }
                }
            } }
            // checked comes only from lockState, so a tap alone does not move the switch; it is
            // disabled when biometrics are unavailable.
            Switch(checked = biometricEnabled, onCheckedChange = onLocalCheckedChange, enabled = biometricAvailable)
        }
    }
}
