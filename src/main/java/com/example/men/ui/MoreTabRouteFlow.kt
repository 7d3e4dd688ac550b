/*
 * Cold flow of route strings. Each collect starts collecting upstream and forwards every entry's
 * destination route through MoreTabRouteCollector.
 */
package com.example.men.ui

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MoreTabRouteFlow(
    private val upstream: Flow<NavBackStackEntry>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MoreTabRouteCollector(collector))
    }
}
