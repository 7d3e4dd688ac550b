/*
 * Holds a user's intake answers as plain strings, with Empty as the all-blank value.
 */
package com.example.men.settings

data class UserIntake(
    val preferredName: String,
    val currentFocus: String,
    val sessionGoal: String,
    val boundaries: String,
    val updatedAt: String? = null
) {
    /**
     * True when any of the four text fields has non-whitespace content; updatedAt is ignored.
     */
    val isFilled: Boolean
        get() = preferredName.isNotBlank() ||
            currentFocus.isNotBlank() ||
            sessionGoal.isNotBlank() ||
            boundaries.isNotBlank()

    companion object {
        val Empty = UserIntake("", "", "", "")
    }
}
