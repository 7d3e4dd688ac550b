package com.example.men.ui

/**
 * title is the on-screen label. Declaration order sets ordinal and values() order.
 */
enum class RecoveryMode(val title: String) { TOOLS("Быстро"), TRACKERS("Трекеры"), GUIDE("Гайд") }
