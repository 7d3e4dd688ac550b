/*
 * One answer option: its label and an Int score per TherapistMode.
 */
package com.example.men.ui

import com.example.men.ai.TherapistMode

internal data class TherapyTestAnswer(
    val label: String,
    val scores: Map<TherapistMode, Int>,
)
