/*
 * Maps each back-stack entry to its destination route, which may be null, and emits it to the
 * wrapped collector.
 */
package com.example.men.ui

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

internal class MoreTabRouteCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        collector.emit(value.destination.route)
    }
}
