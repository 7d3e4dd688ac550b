/*
 * Pairs a recovery food title with its why text, both plain strings.
 */
package com.example.men.recovery

data class RecoveryFood(
    val title: String,
    val why: String
)
