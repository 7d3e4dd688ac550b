package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.example.men.security.AppLockState
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the settings content in an outlined, flat card. All state holders pass through unchanged,
 * so the content writes dialog flags and securityInfo straight into the caller's state.
 */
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
    // Padding comes from sp.card, so the card follows the shared spacing scale.
    AppSurfaceCard(
        contentPadding = PaddingValues(sp.card),
        outlined = true,
        elevation = 0.dp,
    ) {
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
