package com.example.men.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.men.ui.components.AppSecondaryButton

// Shared composable lambdas used by the startup auth dialog.
object StartupAuthDialogButtons {
	/**
	 * Runs in RowScope, so it fits a button's content slot.
	 */
	internal var laterButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }
	internal var primaryButton: @Composable (String, Boolean, () -> Unit) -> Unit = { text, enabled, onClick -> Button(onClick = onClick, enabled = enabled) { Text(text) } }
	internal var secondaryButton: @Composable (String, Boolean, () -> Unit) -> Unit = { text, enabled, onClick -> AppSecondaryButton(text = text, onClick = onClick, enabled = enabled) }
}
