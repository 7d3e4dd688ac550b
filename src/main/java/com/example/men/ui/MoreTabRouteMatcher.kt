/*
 * Exact string comparison against the expected route; a null route never matches.
 */
package com.example.men.ui

internal class MoreTabRouteMatcher(
    private val expected: String
) {
    suspend fun matches(route: String?): Boolean {
        return route == expected
    }
}
