/*
 * Immutable display values; phaseIndex is nullable, and data-class equality compares all seven
 * fields.
 */
package com.example.men.ui

internal data class FocusDisplay(
    val position: String,
    val action: String,
    val seconds: Int,
    val hint: String,
    val phaseIndex: Int?,
    val progress: Float,
    val nextAction: String,
)
