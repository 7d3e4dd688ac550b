package com.example.men.ui

/**
 * Text for one result; all three fields are plain strings.
 */
data class TherapyResultMeta(
    val title: String,
    val description: String,
    val reason: String,
)
