/*
 * Wraps the state a settings screen holds (dialog flags, security text, app-lock state, launcher
 * and coroutine scope) into a callback that takes only the permission result. When called, it
 * forwards that state with the granted flag to handlePermissionResult, which completes as Unit.
 */
package com.example.men.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.men.security.AppLockState
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing (Boolean) -> Unit lets an instance stand in wherever a permission-result lambda is
 * expected, with its constructor capturing the state holders once.
 */
private class PermissionResultHandler(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val securityInfo: MutableState<String?>,
    private val showSetPin: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val lockState: State<AppLockState>,
    private val showDisablePinConfirm: State<Boolean>,
    private val showChangePin: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Named arguments keep same-typed parameters, such as showSetPin and showChangePin (both
     * MutableState<Boolean>), from being swapped.
     */
    override fun invoke(granted: Boolean) = handlePermissionResult(
        context = context,
        launcher = launcher,
        securityInfo = securityInfo,
        showSetPin = showSetPin,
        scope = scope,
        lockState = lockState,
        showDisablePinConfirm = showDisablePinConfirm,
        showChangePin = showChangePin,
        granted = granted,
    )
}

/**
 * What the handler hands the permission result to. It is given only the app-lock state, so it
 * has nothing of the reminder to finish: SettingsRootScreen's own permission callback does that.
 */
@Suppress("UNUSED_PARAMETER")
private fun handlePermissionResult(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    securityInfo: MutableState<String?>,
    showSetPin: MutableState<Boolean>,
    scope: CoroutineScope,
    lockState: State<AppLockState>,
    showDisablePinConfirm: State<Boolean>,
    showChangePin: MutableState<Boolean>,
    granted: Boolean,
) = Unit
