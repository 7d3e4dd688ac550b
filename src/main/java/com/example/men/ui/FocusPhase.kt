/*
 * Immutable value holding an action name, a seconds count and hint text.
 */
package com.example.men.ui

internal data class FocusPhase(
    val action: String,
    val seconds: Int,
    val hint: String,
)
