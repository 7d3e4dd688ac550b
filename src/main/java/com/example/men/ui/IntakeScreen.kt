package com.example.men.ui

import androidx.compose.runtime.Composable

@Composable
fun IntakeScreen(onDone: () -> Unit) {
    // Delegates straight to IntakeFlowScreen, passing onDone through unchanged.
    IntakeFlowScreen(onBack = onDone)
}
