/*
 * Turns the home tab's navigation callbacks into the ones HomeScreen expects. HomeRoute turns
 * history, insights and exercise detail into More route strings passed to onSearch, and turns
 * recovery and AI psychologists into tab switches. It then builds a HomeTabComposable and invokes
 * it at once. That class only holds the callbacks and the panel flag for its invoke to hand on.
 */
package com.example.men.ui

import androidx.compose.runtime.Composable

/**
 * Home tab root as AppNav's HomeTabNav calls it: guide, pricing, referral and the exercise list
 * open in More; onSearch opens any More route; onSelectTab switches tabs.
 */
@Composable
fun HomeRoute(
    onHome: () -> Unit,
    onSearch: (String) -> Unit,
    onOpenGuide: () -> Unit,
    onOpenPricing: () -> Unit,
    onOpenReferral: () -> Unit,
    onOpenExercises: () -> Unit,
    onOpenCheckIn: () -> Unit,
    showBadge: Boolean,
    onSelectTab: (Tab) -> Unit
) {
    // A new instance is built on every recomposition and called immediately through the trailing
    // (). For example, opening exercise id "42" calls onSearch("exDetail/42"). showBadge arrives
    // in HomeScreen as showTodayPanel.
    HomeTabComposable(
        onOpenCheckIn = onOpenCheckIn,
        onOpenMoreHistory = { onSearch("historyList") },
        onOpenMoreInsights = { onSearch("insightsRoot") },
        onOpenExercisesTabAndDetail = { id -> onSearch("exDetail/$id") },
        onOpenExercisesTab = onOpenExercises,
        onOpenRecoveryTab = { onSelectTab(Tab.RECOVERY) },
        onOpenMoreAiPsychologists = { onSelectTab(Tab.AI) },
        showTodayPanel = showBadge
    )()
}

/**
 * Holds the already-mapped callbacks so that invoke can take no arguments.
 */
internal class HomeTabComposable(
    private val onOpenCheckIn: () -> Unit,
    private val onOpenMoreHistory: () -> Unit,
    private val onOpenMoreInsights: () -> Unit,
    private val onOpenExercisesTabAndDetail: (String) -> Unit,
    private val onOpenExercisesTab: () -> Unit,
    private val onOpenRecoveryTab: () -> Unit,
    private val onOpenMoreAiPsychologists: () -> Unit,
    private val showTodayPanel: Boolean
) {
    @Composable
    operator fun invoke() {
        // Passes every callback and the flag straight through.
        HomeScreen(
            onCheckIn = onOpenCheckIn,
            onOpenHistory = onOpenMoreHistory,
            onOpenInsights = onOpenMoreInsights,
            onOpenExercise = onOpenExercisesTabAndDetail,
            onOpenExercises = onOpenExercisesTab,
            onOpenRecovery = onOpenRecoveryTab,
            onOpenAiPsychologists = onOpenMoreAiPsychologists,
            showTodayPanel = showTodayPanel
        )
    }
}
