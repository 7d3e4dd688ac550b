/*
 * Defines three modes, each holding only a display title. Declaration order fixes their ordinals
 * and iteration order.
 */
package com.example.men.ui

enum class RecoveryMode(val title: String) { TOOLS("Быстро"), TRACKERS("Трекеры"), GUIDE("Гайд") }
