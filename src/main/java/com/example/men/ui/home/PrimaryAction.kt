/*
 * Pairs displayed title and subtitle text with the action to run.
 */
package com.example.men.ui.home

data class PrimaryAction(
    val title: String,
    val subtitle: String,
    val action: HomePrimaryAction
)
