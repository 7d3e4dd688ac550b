/*
 * Shows the startup auth dialog as a root navigation destination. Both of its choices run the same
 * action: it records that the auth prompt was handled and moves to the main graph, dropping the
 * auth entry.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.men.auth.StartupAuthDialog
import com.example.men.settings.StartupPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MentalAppRootAuthDestination(
    private val scope: CoroutineScope,
    private val context: Context,
    private val rootNav: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on the three values, so the same lambda instance survives recomposition and the
        // dialog receives a stable callback.
        val openMain: () -> Unit = remember(scope, context, rootNav) {
            { navigateToMain(scope, rootNav, context) }
        }
        StartupAuthDialog(
            onOpenCheckIn = openMain,
            onLater = openMain
        )
    }

    private fun navigateToMain(
        scope: CoroutineScope,
        navController: NavHostController,
        context: Context
    ) {
        // Launched without waiting, so navigation below happens right away while the preference
        // write finishes in the given scope.
        scope.launch { StartupPrefs.setAuthPromptDone(context) }
        navController.navigate(RootRoute.MAIN.id) {
            // Inclusive removes AUTH itself, so back from MAIN cannot return to the dialog.
            popUpTo(RootRoute.AUTH.id) { inclusive = true }
            // Prevents a second MAIN entry if MAIN is already on top.
            launchSingleTop = true
        }
    }
}
