/*
 * Intake entry point that delegates to IntakeFlowScreen and passes onDone through as its back
 * action.
 */
package com.example.men.ui

import androidx.compose.runtime.Composable

@Composable
fun IntakeScreen(onDone: () -> Unit) {
    IntakeFlowScreen(onBack = onDone)
}
