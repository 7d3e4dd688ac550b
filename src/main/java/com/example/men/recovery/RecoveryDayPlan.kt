/*
 * Holds one recovery day's number, its title and its ordered list of steps.
 */
package com.example.men.recovery

data class RecoveryDayPlan(
    val day: Int,
    val title: String,
    val steps: List<String>
)
