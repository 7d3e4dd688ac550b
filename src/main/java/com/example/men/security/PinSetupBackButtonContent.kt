/*
 * Supplies a composable back-arrow icon button for PIN setup that calls onLater when tapped,
 * unless a save is in progress at that moment.
 */
package com.example.men.security

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class PinSetupBackButtonContent(
    private val isSaving: MutableState<Boolean>,
    private val onLater: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(
            onClick = { onBackClick(onLater, isSaving) },
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        )
    }

    // Leaving is ignored while the PIN is being saved.
    private fun onBackClick(
        onLater: () -> Unit,
        isSaving: MutableState<Boolean>,
    ) {
        // Reads the flag at click time rather than at composition, so a save that started after
        // the button was drawn still blocks leaving.
        if (!isSaving.value) {
            onLater()
        }
    }
}
