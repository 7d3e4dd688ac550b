package com.example.men.ui.home

/**
 * As a data class, equal title, subtitle and action compare equal.
 */
data class PrimaryAction(
    val title: String,
    val subtitle: String,
    val action: HomePrimaryAction
)
