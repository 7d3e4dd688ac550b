package com.example.men.ui

/**
 * A question holds its answers in list order.
 */
internal data class TherapyTestQuestion(
    val title: String,
    val answers: List<TherapyTestAnswer>,
)
