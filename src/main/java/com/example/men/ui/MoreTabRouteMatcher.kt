package com.example.men.ui

internal class MoreTabRouteMatcher(
    private val expected: String
) {
    suspend fun matches(route: String?): Boolean {
        // Exact string match. Because expected is non-null, a null route never matches.
        return route == expected
    }
}
