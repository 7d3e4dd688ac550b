package com.example.men.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Suspends until the top back-stack entry's route equals expected, and stays suspended until
 * cancelled if it never does.
 */
suspend fun awaitExpectedRoute(
    nav: NavHostController,
    expected: String
): String {
    // реактивно слушаем смену верхнего back-stack entry
    return nav.currentBackStackEntryFlow
        .map { entry -> entry?.destination?.route }
        .filterNotNull()                     // пропускаем null до первого ненулевого значения
        .first { route -> route == expected } // ждём нужный маршрут
}
