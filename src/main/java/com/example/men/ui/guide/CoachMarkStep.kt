package com.example.men.ui.guide

/**
 * One coach mark: the guide target it points at, its title and body. stepLabel, when given, is
 * shown instead of the "step n of m" label.
 */
data class CoachMarkStep(
    val targetId: String,
    val title: String,
    val body: String,
    val stepLabel: String? = null
) {
    val text: String get() = body
}
