/*
 * Shows the first-start sign-in dialog: the auth form from AuthViewModel inside an AlertDialog,
 * with buttons drawn by the lambdas in StartupAuthDialogButtons. A signed-in user in the view
 * model's state sends the caller on to check-in, while cancel or tapping outside calls onLater.
 */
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
 * now or already, goes on through [onOpenCheckIn].
 */
@Composable
fun StartupAuthDialog(
    onOpenCheckIn: () -> Unit,
    onLater: () -> Unit
) {
    val viewModel = viewModel<AuthViewModel>()
    val state = viewModel.uiState
    // Keyed on the user, so it runs again whenever sign-in state changes; a user already present
    // at first composition triggers it at once.
    LaunchedEffect(state.user) {
        if (state.user != null) onOpenCheckIn()
    }
    // The confirm slot stays empty because the form carries its own action buttons.
    AlertDialog(
        onDismissRequest = onLater,
        title = { Text("Войди в аккаунт") },
        text = {
            AuthInlineForm(
                state = state,
                viewModel = viewModel,
                modifier = Modifier.verticalScroll(rememberScrollState()),
                primaryButton = StartupAuthDialogButtons.primaryButton,
                secondaryButton = StartupAuthDialogButtons.secondaryButton
            )
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onLater, content = StartupAuthDialogButtons.laterButtonContent)
        }
    )
}
