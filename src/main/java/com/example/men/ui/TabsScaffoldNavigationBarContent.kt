/*
 * Draws one bottom navigation item per tab, in list order, and animates each icon's size, opacity
 * and tint between the selected and unselected looks. Each tab has its own NavHostController.
 * Tapping another tab reports it through onSelectTab, while tapping the selected tab rewinds that
 * tab's stack through popToRoot. The caller owns the selection, so the bar keeps none of its own.
 * The AI and Recovery icons are also marked as guide targets.
 */
package com.example.men.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.example.men.ui.guide.guideTarget

/**
 * selectedTab is fixed for each instance, so the highlight moves only when the caller supplies a
 * new value.
 */
internal class TabsScaffoldNavigationBarContent(
    private val tabs: List<Tab>,
    private val selectedTab: Tab,
    private val colorScheme: ColorScheme,
    private val homeNav: NavHostController,
    private val aiNav: NavHostController,
    private val recoveryNav: NavHostController,
    private val moreNav: NavHostController,
    private val onSelectTab: (Tab) -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The animation states below are created inside this loop, so Compose ties each one to the
        // tab's position in the list; reordering tabs moves state between tabs.
        tabs.forEach { tab ->
            val selected = (tab == selectedTab)

            // Animates to 26.dp when selected and 22.dp otherwise; switching tabs grows the new
            // icon while the old one shrinks.
            val iconSize by animateDpAsState(
                targetValue = if (selected) 26.dp else 22.dp,
                label = "tab_icon_size",
            )
            // Applied through graphicsLayer, so unselected icons fade to 0.76 on top of their
            // tint.
            val iconAlpha by animateFloatAsState(
                targetValue = if (selected) 1f else 0.76f,
                label = "tab_alpha",
            )
            // Passed to Icon as its tint, so this animated value sets the drawn icon colour.
            val iconTint by animateColorAsState(
                targetValue = if (selected) colorScheme.onSurface else colorScheme.onSurfaceVariant,
                label = "tab_tint",
            )

            // Tapping the already selected tab pops its stack back to the root.
            val onClick = remember(selectedTab, tab, onSelectTab, homeNav, aiNav, recoveryNav, moreNav) {
                {
                    // This is the selectedTab captured when the lambda was remembered; it is one
                    // of the remember keys, so the lambda is rebuilt whenever the selection
                    // changes.
                    if (selectedTab == tab) {
                        // Only navigation changes here; onSelectTab is not called, so the
                        // selection stays the same.
                        popToRoot(homeNav, aiNav, recoveryNav, moreNav, tab)
                    } else {
                        onSelectTab(tab)
                    }
                }
            }

            NavigationBarItem(
                selected = selected,
                onClick = onClick,
                alwaysShowLabel = true,
                icon = {
                    val base = Modifier.size(iconSize).graphicsLayer(alpha = iconAlpha)
                    val finalMod = when (tab) {
                        // Only these two tabs get guide anchors, keyed by these strings; the other
                        // tabs keep the plain sized, faded modifier.
                        Tab.AI -> base.guideTarget("tab_ai")
                        Tab.RECOVERY -> base.guideTarget("tab_recovery")
                        else -> base
                    }

                    Icon(
                        imageVector = when (tab) {
                            Tab.RECOVERY -> Icons.Filled.FavoriteBorder
                            Tab.HOME -> Icons.Filled.Home
                            Tab.AI -> Icons.Filled.AutoAwesome
                            Tab.MORE -> Icons.Filled.Menu
                        },
                        contentDescription = tab.id,
                        tint = iconTint,
                        modifier = finalMod,
                    )
                },
                label = {
                    Text(
                        text = when (tab) {
                            // These when blocks have no else branch, so a new Tab value has to be
                            // added here, to the icon mapping and to popToRoot before the code
                            // compiles.
                            Tab.HOME -> "Главная"
                            Tab.AI -> "AI"
                            Tab.RECOVERY -> "Recovery"
                            Tab.MORE -> "Ещё"
                        },
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = colorScheme.onSurface,
                    selectedTextColor = colorScheme.onSurface,
                    indicatorColor = colorScheme.primary.copy(alpha = 0.16f),
                    unselectedIconColor = colorScheme.onSurfaceVariant,
                    unselectedTextColor = colorScheme.onSurfaceVariant,
                ),
            )
        }
    }
}

// Pops the tab's own stack back to its root, the start destination of that tab's NavHost.
private fun popToRoot(
    homeNav: NavHostController,
    aiNav: NavHostController,
    recoveryNav: NavHostController,
    moreNav: NavHostController,
    tab: Tab,
) {
    // Maps the tab to its controller and root route; for example, Tab.AI rewinds aiNav to
    // AI_PSY_ROOT.
    val (nav, start) = when (tab) {
        Tab.HOME -> homeNav to TabRoute.HOME_ROOT
        Tab.AI -> aiNav to TabRoute.AI_PSY_ROOT
        Tab.RECOVERY -> recoveryNav to TabRoute.RECOVERY_ROOT
        Tab.MORE -> moreNav to TabRoute.MORE_ROOT
    }
    // With inclusive = false the root screen stays, and with saveState = false the popped screens
    // are dropped, not kept for restoring; if the root route is not on the stack, nothing is
    // popped.
    nav.popBackStack(route = start, inclusive = false, saveState = false)
}
