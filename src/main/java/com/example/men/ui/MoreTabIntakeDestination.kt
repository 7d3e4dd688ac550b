/*
 * Shows the intake flow with back mapped to popBackStack. IntakeRoute fetches the "intake" entry
 * for the content lambda, which ignores it.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal fun MoreTabIntakeDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    IntakeFlowScreen(
        onBack = remember(nav) { { nav.popBackStack() } },
    )
}

/** The "intake" route (More tab and AI tab): hosts MoreTabIntakeDestination on its entry. */
@Composable
fun AnimatedContentScope.IntakeRoute(navController: NavHostController) {
    // getBackStackEntry throws if no "intake" entry is on the stack. Remember runs the lookup once
    // per controller.
    val entry = remember(navController) { navController.getBackStackEntry("intake") }
    MoreTabIntakeDestination(navController)(this, entry)
}
