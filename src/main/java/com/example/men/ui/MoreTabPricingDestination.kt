/*
 * Shows the pricing screen with back mapped to popBackStack. PricingRoute fetches the "pricing"
 * back stack entry and hands it to the content lambda, which does not use it.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal fun MoreTabPricingDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PricingScreen(
        onBack = remember(nav) { { nav.popBackStack() } },
    )
}

/** The More tab's "pricing" route (AppNav): hosts MoreTabPricingDestination on its entry. */
@Composable
internal fun AnimatedContentScope.PricingRoute(navController: NavHostController) {
    // Throws when no "pricing" entry is on the stack. The result is remembered once per
    // controller.
    val entry = remember(navController) { navController.getBackStackEntry("pricing") }
    MoreTabPricingDestination(navController)(this, entry)
}
