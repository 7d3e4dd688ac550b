/*
 * Shows the referral screen, whose back action pops the stack. ReferralRoute passes the "referral"
 * back stack entry to the content lambda, which leaves it unused.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal fun MoreTabReferralDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ReferralScreen(
        onBack = remember(nav) { { nav.popBackStack() } },
    )
}

/** The More tab's "referral" route (AppNav): hosts MoreTabReferralDestination on its entry. */
@Composable
internal fun AnimatedContentScope.ReferralRoute(navController: NavHostController) {
    // getBackStackEntry throws if "referral" is not on the stack. Remember keeps the found entry
    // per controller.
    val entry = remember(navController) { navController.getBackStackEntry("referral") }
    MoreTabReferralDestination(navController)(this, entry)
}
