package com.example.men.recovery

/**
 * One recovery tip: a short title and its text.
 */
data class RecoveryTip(
    val title: String,
    val text: String
)
