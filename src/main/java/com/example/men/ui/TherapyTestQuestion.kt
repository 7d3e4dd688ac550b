/*
 * One test question: its title and the answer options, indexed by position.
 */
package com.example.men.ui

internal data class TherapyTestQuestion(
    val title: String,
    val answers: List<TherapyTestAnswer>,
)
