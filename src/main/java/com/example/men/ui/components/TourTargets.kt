/*
 * Keeps each tour target's bounds by id in Compose state; setting an id again replaces its rect.
 */
package com.example.men.ui.components

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.geometry.Rect

class TourTargets {
    private val boundsMap = mutableStateMapOf<String, Rect>()

    fun set(id: String, rect: Rect) {
        boundsMap[id] = rect
    }

    fun get(id: String): Rect? = boundsMap[id]
}
