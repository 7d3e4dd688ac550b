/*
 * Renders the body of a tabbed scaffold. A caller builds TabsScaffoldContent with the nav
 * controllers and shared MutableStates, then invokes it with the scaffold padding. The AI tab gets
 * its own NavHost outside the SaveableStateHolder. Every other tab is composed by TabContent
 * inside a SaveableStateProvider keyed by the tab id. Jumps into a specific More screen first
 * store the route in pendingMoreRoute, which MoreTabNav receives and later clears through
 * onPendingConsumed.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import kotlinx.coroutines.CoroutineScope

/** محتوای تب انتخاب‌شده داخل Scaffold؛ تب AI جدا و بقیهٔ تب‌ها با حفظ وضعیت ذخیره‌شده. */
internal class TabsScaffoldContent(
    private val cs: ColorScheme,
    private val selectedTab: Tab,
    private val aiNav: NavHostController,
    private val onSelectTab: (Tab) -> Unit,
    private val pendingMoreRoute: MutableState<String?>,
    private val aiChatActive: MutableState<Boolean>,
    private val stateHolder: SaveableStateHolder,
    private val homeNav: NavHostController,
    private val onOpenCheckIn: () -> Unit,
    private val recoveryNav: NavHostController,
    private val moreNav: NavHostController,
    private val scope: CoroutineScope,
    private val context: Context,
    private val showTodayPanelLatched: MutableState<Boolean>
) {
    /**
     * Background is applied before padding, so the color fills the whole box including the
     * scaffold insets, while the content sits inside the padding.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Box(
            Modifier
                .fillMaxSize()
                .background(cs.background)
                .padding(padding)
        ) {
            if (selectedTab == Tab.AI) {
                // AiTabNav is composed directly rather than through stateHolder, so the AI tab's
                // saveable state is not kept under a tab id here; its session flag is mirrored
                // into aiChatActive for the owner of that state.
                AiTabNav(
                    aiNav = aiNav,
                    onOpenRecovery = { onSelectTab(Tab.RECOVERY) },
                    onOpenIntake = {
                        pendingMoreRoute.value = "intake"
                        onSelectTab(Tab.MORE)
                    },
                    onSessionActiveChange = { aiChatActive.value = it }
                )
            } else {
                // Keyed by selectedTab.id, so each non-AI tab keeps its rememberSaveable state
                // under its own key and gets it back when it is selected again.
                stateHolder.SaveableStateProvider(selectedTab.id) {
                    TabContent(
                        tab = selectedTab,
                        homeNav = homeNav,
                        onOpenCheckIn = onOpenCheckIn,
                        pendingMoreRoute = pendingMoreRoute,
                        onSelectTab = onSelectTab,
                        recoveryNav = recoveryNav,
                        moreNav = moreNav,
                        scope = scope,
                        context = context,
                        showTodayPanelLatched = showTodayPanelLatched
                    )
                }
            }
        }
    }
}

// The AI tab's own NavHost: the AI psychologists root and the therapy-match test.
@Composable
private fun AiTabNav(
    aiNav: NavHostController,
    onOpenRecovery: () -> Unit,
    onOpenIntake: () -> Unit,
    onSessionActiveChange: (Boolean) -> Unit
) {
    NavHost(navController = aiNav, startDestination = TabRoute.AI_PSY_ROOT, modifier = Modifier.fillMaxSize()) {
        // Each destination is an object built with its callbacks, then invoked with the
        // composable's scope and back stack entry.
        composable(TabRoute.AI_PSY_ROOT) { AiTabRootDestination(onOpenRecovery, onOpenIntake, aiNav, onSessionActiveChange)(this, it) }
        composable(TabRoute.AI_THERAPY_TEST) { AiTabTherapyTestDestination(aiNav)(this, it) }
    }
}

// The selected non-AI tab's NavHost, wired as in AppNav's TabsScaffold.
@Composable
private fun TabContent(
    tab: Tab,
    homeNav: NavHostController,
    onOpenCheckIn: () -> Unit,
    pendingMoreRoute: MutableState<String?>,
    onSelectTab: (Tab) -> Unit,
    recoveryNav: NavHostController,
    moreNav: NavHostController,
    scope: CoroutineScope,
    context: Context,
    showTodayPanelLatched: MutableState<Boolean>
) {
    // The route is stored before the tab switch, so it is already set when the More tab composes
    // and passes it to MoreTabNav; the intake callback in invoke uses the same order.
    fun openMore(route: String) {
        pendingMoreRoute.value = route
        onSelectTab(Tab.MORE)
    }
    when (tab) {
        // showBadge reads the latched flag during composition, so a change to
        // showTodayPanelLatched recomposes the home tab.
        Tab.HOME -> HomeTabNav(
            navController = homeNav,
            onHome = { onSelectTab(Tab.HOME) },
            onSearch = { route -> openMore(route) },
            onOpenGuide = { openMore(TabRoute.GUIDE) },
            onOpenPricing = { openMore(TabRoute.PRICING) },
            onOpenReferral = { openMore(TabRoute.REFERRAL) },
            onOpenExercises = { openMore(TabRoute.EX_LIST) },
            onOpenCheckIn = onOpenCheckIn,
            showBadge = showTodayPanelLatched.value,
            onSelectTab = onSelectTab
        )
        Tab.RECOVERY -> RecoveryTabNav(navController = recoveryNav)
        // pendingRoute is read on every composition, and onPendingConsumed resets it to null, so a
        // route set by openMore keeps being passed until MoreTabNav reports it consumed.
        Tab.MORE -> MoreTabNav(
            controller = moreNav,
            pendingRoute = pendingMoreRoute.value,
            onPendingConsumed = { pendingMoreRoute.value = null },
            onGuideOpenCheckIn = onOpenCheckIn,
            onOpenRecoveryTab = { onSelectTab(Tab.RECOVERY) },
            onOpenAiTab = { onSelectTab(Tab.AI) },
            onOpenCheckIn = onOpenCheckIn
        )
        // The AI tab is rendered by AiTabNav in invoke, so this branch draws nothing.
        Tab.AI -> Unit
    }
}
