/*
 * Connects the guide screen to navigation. Back and the three tab shortcuts pop the guide, while
 * the exercises shortcut pushes the list over it. GuideRoute invokes the built lambda immediately.
 */
package com.example.men.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** The "guide" route of the More tab. */
@Composable
fun GuideRoute(navController: NavHostController, onOpenCheckIn: () -> Unit, onOpenRecoveryTab: () -> Unit, onOpenAiTab: () -> Unit) =
    MoreTabGuideDestination(navController, onOpenRecoveryTab = onOpenRecoveryTab, onOpenCheckIn = onOpenCheckIn, onOpenAiTab = onOpenAiTab)()

/** Content of the guide route: each shortcut closes the guide before switching tab. */
internal fun MoreTabGuideDestination(
    nav: NavHostController,
    onOpenRecoveryTab: () -> Unit,
    onOpenCheckIn: () -> Unit,
    onOpenAiTab: () -> Unit,
): @Composable () -> Unit = {
    GuideScreen(
        onBack = remember(nav) { { nav.popBackStack() } },
        onGoRecoveryTab =
            remember(nav, onOpenRecoveryTab) {
                {
                    // The pop comes first, so the guide has already left this stack before the tab
                    // changes. Keying remember on the callback picks up a new one from the caller.
                    nav.popBackStack()
                    onOpenRecoveryTab()
                }
            },
        onGoCheckIn =
            remember(nav, onOpenCheckIn) {
                {
                    nav.popBackStack()
                    onOpenCheckIn()
                }
            },
        onGoAiTab =
            remember(nav, onOpenAiTab) {
                {
                    nav.popBackStack()
                    onOpenAiTab()
                }
            },
        onGoExercises =
            remember(nav) {
                {
                    // Unlike the tab shortcuts, nothing is popped here, so going back from the
                    // list returns to the guide.
                    nav.navigate("exList") { launchSingleTop = true }
                }
            },
    )
}
