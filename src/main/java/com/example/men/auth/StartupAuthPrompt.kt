package com.example.men.auth

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The first-start prompt: sign in (or sign up) right here, or put it off. A signed-in user, just
 * now or already, goes on through [onOpenCheckIn]. (This file is not named StartupAuthDialog.kt: the
 * Compose compiler would name its lambda holder like ComposableSingletons.kt's hand-written one.)
 */
@Composable
fun StartupAuthDialog(
    onOpenCheckIn: () -> Unit,
    onLater: () -> Unit
) {
    val viewModel = viewModel<AuthViewModel>()
    val state = viewModel.uiState
    LaunchedEffect(state.user) {
        if (state.user != null) onOpenCheckIn()
    }
    AlertDialog(
        onDismissRequest = onLater,
        title = { Text("Войди в аккаунт") },
        text = {
            AuthInlineForm(
                state = state,
                viewModel = viewModel,
                modifier = Modifier.verticalScroll(rememberScrollState()),
                primaryButton = `ComposableSingletons$StartupAuthDialogKt`.lambda_2,
                secondaryButton = `ComposableSingletons$StartupAuthDialogKt`.lambda_3
            )
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onLater, content = `ComposableSingletons$StartupAuthDialogKt`.lambda_1)
        }
    )
}
