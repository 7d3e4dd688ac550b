/*
 * Shows snackbars from the given SnackbarHostState as a @Composable () -> Unit that fits a
 * scaffold's snackbarHost slot.
 */
package com.example.men.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class SnackbarHostContent(
	private val snackbarHostState: SnackbarHostState,
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		SnackbarHost(snackbarHostState)
	}
}
