/*
 * Holds the title, description and reason texts of a test result.
 */
package com.example.men.ui

data class TherapyResultMeta(
    val title: String,
    val description: String,
    val reason: String,
)
