package com.example.men.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.men.ui.components.AppSecondaryButton

// Shared composable lambdas used by the startup auth dialog.
object `ComposableSingletons$StartupAuthDialogKt` {
	/**
	 * Runs in RowScope, so it fits a button's content slot.
	 */
	internal var lambda_1: @Composable RowScope.() -> Unit = { Text("取消") }
	/**
	 * Takes text, enabled, onClick in that order; lambda_3 shares this signature, so they
	 * interchange.
	 */
	internal var lambda_2: @Composable (String, Boolean, () -> Unit) -> Unit = { text, enabled, onClick -> Button(onClick = onClick, enabled = enabled) { Text(text) } }
	internal var lambda_3: @Composable (String, Boolean, () -> Unit) -> Unit = { text, enabled, onClick -> AppSecondaryButton(text = text, onClick = onClick, enabled = enabled) }
}
