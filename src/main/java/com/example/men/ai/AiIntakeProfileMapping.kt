/*
 * Converts an intake profile field by field between the settings model and the network object, so
 * the same five fields travel in both directions unchanged.
 */
package com.example.men.ai

import com.example.men.network.AiIntakeProfileDto
import com.example.men.settings.UserIntake

fun UserIntake.toAiIntakeProfileDto() = AiIntakeProfileDto(
    preferredName = preferredName,
    currentFocus = currentFocus,
    sessionGoal = sessionGoal,
    boundaries = boundaries,
    updatedAt = updatedAt,
)

internal fun AiIntakeProfileDto.toUserIntake() = UserIntake(
    preferredName = preferredName,
    currentFocus = currentFocus,
    sessionGoal = sessionGoal,
    boundaries = boundaries,
    updatedAt = updatedAt,
)
