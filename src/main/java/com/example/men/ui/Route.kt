/*
 * Defines a closed set of destinations as singleton data objects, each passing a fixed string id
 * to the base class. Because the class is sealed, a when over Route can be exhaustive without an
 * else branch.
 */
package com.example.men.ui

sealed class Route(val id: String) {
    data object Home : Route("home")
    data object Insights : Route("insights")
    data object Settings : Route("settings")
    data object Onboarding : Route("onboarding")

    data object Exercises : Route("exercises")
    data object ExerciseDetail : Route("exDetail")

    // Дневник
    data object Journal : Route("journal")
    data object JournalDetail : Route("journalDetail")

    // Check-ins
    data object CheckinDay : Route("checkinDay")
    data object Checkins : Route("checkins")
}
