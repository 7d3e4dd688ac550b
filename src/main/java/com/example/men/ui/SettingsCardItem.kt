/*
 * Builds cards for a lazy settings list. settingsCardsSection adds one item holding a GIF
 * animation switch whose checked state and subtitle follow gifsEnabled. Changes to the switch are
 * saved by launching saveGifsEnabled in the caller's scope. SettingsCardItem places the security
 * content in an outlined card and forwards the lock state, biometric availability, activity and
 * the caller's dialog flags. Both card composables extend LazyItemScope, so they can only be
 * called inside a lazy list item.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.example.men.security.AppLockState
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LazyItemScope.GifsSettingsCardItem(sp: AppSpacing, scope: CoroutineScope, context: Context, gifsEnabled: State<Boolean>) {
    AppSurfaceCard(contentPadding = PaddingValues(sp.card), elevated = true, minHeight = 0.dp) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                // The switch shows gifsEnabled.value, so its position changes only when that state
                // changes, not when the tap happens.
                SettingsSwitchRow("Анимация GIF в упражнениях", if (gifsEnabled.value) "Показывать GIF анимации (красиво, но тяжелее)" else "Показывать 1-й кадр (легче для слабых устройств)", gifsEnabled.value, onCheckedChange = { scope.launch { saveGifsEnabled(context, it) } })
        }
    }
}

/**
 * GifsSettingsCardItem is private, so this is how other files add the GIF card.
 */
internal fun LazyListScope.settingsCardsSection(sp: AppSpacing, scope: CoroutineScope, context: Context, gifsEnabled: State<Boolean>) {
    item { GifsSettingsCardItem(sp, scope, context, gifsEnabled) }
}

@Composable
internal fun LazyItemScope.SettingsCardItem(
    sp: AppSpacing,
    lockState: State<AppLockState>,
    scope: CoroutineScope,
    context: Context,
    biometricAvailable: Boolean,
    activity: FragmentActivity?,
    securityInfo: MutableState<String?>,
    showSetPin: MutableState<Boolean>,
    showDisablePinConfirm: MutableState<Boolean>,
    showChangePin: MutableState<Boolean>,
) {
    AppSurfaceCard(
        contentPadding = PaddingValues(sp.card),
        outlined = true,
        elevation = 0.dp,
    ) {
        // SettingsSecurityContent returns a function that the trailing () calls at once. The
        // MutableState arguments are passed as references, so writes to them reach the caller's
        // state.
        SettingsSecurityContent(
            lockState = lockState,
            scope = scope,
            context = context,
            biometricAvailable = biometricAvailable,
            activity = activity,
            securityInfo = securityInfo,
            showSetPin = showSetPin,
            showDisablePinConfirm = showDisablePinConfirm,
            showChangePin = showChangePin,
        )()
    }
}
