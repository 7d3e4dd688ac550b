package com.example.men.ui

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

internal class MoreTabRouteCollector<T>(
    private val collector: FlowCollector<String?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: each value must be a NavBackStackEntry at runtime, or emit throws
        // ClassCastException.
        collector.emit((value as NavBackStackEntry).destination.route)
    }
}
