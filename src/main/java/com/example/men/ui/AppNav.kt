/*
 * Sets up the app's navigation. A root NavHost switches between a tabbed main screen, a check-in
 * screen and an auth screen. The tabbed screen keeps one NavHostController per bottom tab and
 * crossfades between the tabs' content. The selected tab is saveable state held in MentalAppRoot
 * and passed down. Home hands requests meant for More through a pending route string, which
 * MoreTabNav navigates to and then clears. Preference flows decide when the guide gate, a
 * mandatory PIN setup dialog and a startup auth dialog appear, and Back is handled inside the
 * current tab before it falls back to Home.
 */
package com.example.men.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.men.auth.StartupAuthDialog
import com.example.men.settings.GuidePrefs
import com.example.men.settings.GuideProgress
import com.example.men.settings.StartupPrefs
import com.example.men.ui.guide.GuideGateHost
import com.example.men.ui.guide.guideTarget
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Root composable. It runs two one-off startup effects and hosts the root graph, which starts on
 * MAIN.
 */
@Composable
fun MentalAppRoot() {
    val rootNc = rememberNavController()
    val context = LocalContext.current
    val startupScope = rememberCoroutineScope()
    val colorScheme = MaterialTheme.colorScheme

    // Keyed on Unit, so this runs once each time MentalAppRoot enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        GuidePrefs.ensureVersion(context)
    }
    // The saved sign-in is checked with the server at start and its user restored.
    LaunchedEffect(Unit) { com.example.men.auth.AuthRepository.restoreSession(context) }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorScheme.background
    ) {
        // Held above the NavHost, so the selected tab survives trips to CHECKIN or AUTH and back,
        // as well as configuration changes.
        var mainTab by rememberSaveable { mutableStateOf(Tab.HOME) }

        NavHost(
            navController = rootNc,
            startDestination = RootRoute.MAIN.id,
            modifier = Modifier.fillMaxSize()
        ) {
            // The prompt flag is written in startupScope, which belongs to MentalAppRoot. The
            // write is therefore not cancelled when the AUTH destination leaves composition right
            // after navigate.
            composable(RootRoute.AUTH.id) {
                AuthScreen(
                    onGoCheckIn = {
                        startupScope.launch { StartupPrefs.setAuthPromptDone(context) }
                        // Back to the check-in that opened the account, not a second one above it.
                        rootNc.navigate(RootRoute.CHECKIN.id) {
                            // Removing AUTH leaves the earlier CHECKIN entry on top.
                            // launchSingleTop then reuses that entry instead of stacking a second
                            // one.
                            popUpTo(RootRoute.AUTH.id) { inclusive = true }
                            launchSingleTop = true
                        }
                    },
                    onBack = { rootNc.popBackStack() }
                )
            }

            // Tab state is owned here, and TabsScaffold only reports changes back through
            // onSelectTab.
            composable(RootRoute.MAIN.id) {
                TabsScaffold(
                    tab = mainTab,
                    onSelectTab = { mainTab = it },
                    onOpenCheckIn = { rootNc.navigate(RootRoute.CHECKIN.id) { launchSingleTop = true } }
                )
            }

            // onNeedAuth pushes AUTH above the check-in screen. onClose sets Home before popping,
            // so the main screen reappears on the Home tab.
            composable(RootRoute.CHECKIN.id) {
                CheckInScreen(
                    onBack = { rootNc.popBackStack() },
                    onNeedAuth = { rootNc.navigate(RootRoute.AUTH.id) { launchSingleTop = true } },
                    onClose = {
                        mainTab = Tab.HOME
                        rootNc.popBackStack()
                    }
                )
            }
        }
    }
}

/**
 * Bottom-tab shell. Each tab has its own NavHostController and saveable state. The guide, PIN and
 * startup-prompt flags are read from preferences and decide which overlays are drawn on top.
 */
@Composable
private fun TabsScaffold(
    tab: Tab,
    onSelectTab: (Tab) -> Unit,
    onOpenCheckIn: () -> Unit
) {
    val guideContext = LocalContext.current
    // The value stays null until the first combined emission. After that it is true only when the
    // guide is neither done nor skipped.
    val guideVisibleState = produceState<Boolean?>(initialValue = null, guideContext) {
        combine(
            GuidePrefs.doneFlow(guideContext),
            GuidePrefs.skippedFlow(guideContext)
        ) { doneValue, skippedValue ->
            !doneValue && !skippedValue
        }.collect { value = it }
    }

    // A null value (not yet loaded) counts as hidden. guideReady keeps apart "not loaded" and
    // "loaded as false", so the showContent effect can wait for real data.
    val guideVisible = guideVisibleState.value ?: false
    val guideReady = guideVisibleState.value != null

    // Here too, null means not loaded.
    val startupAuthDoneState = produceState<Boolean?>(initialValue = null, guideContext) {
        StartupPrefs.authPromptDoneFlow(guideContext).collect { value = it }
    }
    // Only a loaded false shows the dialog. Null or true hide it, so it does not flash up before
    // preferences arrive.
    val showStartupAuthPrompt = startupAuthDoneState.value == false

    val startupScope = rememberCoroutineScope()
    val colorScheme = MaterialTheme.colorScheme

    // These are remembered at this level rather than inside each tab. Each tab's back stack
    // therefore survives while Crossfade swaps the tab's content out.
    val homeNav = rememberNavController()
    val aiNav = rememberNavController()
    val recoveryNav = rememberNavController()
    val moreNav = rememberNavController()

    // Home's callbacks set this before switching to More. MoreTabNav navigates to it and sets it
    // back to null through onPendingConsumed.
    val morePendingRoute = rememberSaveable { mutableStateOf<String?>(null) }
    // Until the flow emits, all four steps read as not done.
    val progress by GuidePrefs.progressFlow(guideContext)
        .collectAsState(GuideProgress(false, false, false, false))

    // Keyed by tab name in the Crossfade below, so rememberSaveable state inside a tab is restored
    // when the user returns to it.
    val tabStateHolder = rememberSaveableStateHolder()
    // Once the guide is known to be hidden, this becomes true; nothing here sets it back to false.
    // It is passed to Home as showBadge.
    val showContent = rememberSaveable { mutableStateOf(false) }
    // Reported by AiTabNav. While it is true, the FAB is hidden on the AI tab.
    val psychologistsActive = rememberSaveable { mutableStateOf(false) }

    // 🔒 Pin setup lock + Dialog trigger
    val pinLockDone = rememberSaveable { mutableStateOf(false) }
    // Drives the mandatory PIN dialog. pinLockDone is handed to PinSetupContent and also feeds
    // effectivePinDone.
    val pinSetupRequired = rememberSaveable { mutableStateOf(false) }

    // The effect returns early until the guide flags have loaded, then latches showContent only
    // when the guide is not visible.
    LaunchedEffect(guideReady, guideVisible) {
        if (!guideReady) return@LaunchedEffect
        if (!showContent.value && !guideVisible) {
            showContent.value = true
        }
    }

    // Maps each tab to its own controller. Every tab-relative action below goes through this
    // mapping.
    fun navForTab(tabValue: Tab): NavHostController = when (tabValue) {
        Tab.HOME -> homeNav
        Tab.AI -> aiNav
        Tab.RECOVERY -> recoveryNav
        Tab.MORE -> moreNav
    }

    // These strings must match the startDestination of each tab's NavHost, or popToRoot finds
    // nothing to pop to.
    fun startRouteForTab(tabValue: Tab): String = when (tabValue) {
        Tab.HOME -> "homeRoot"
        Tab.AI -> "aiPsychologistsRoot"
        Tab.RECOVERY -> "recoveryRoot"
        Tab.MORE -> "moreRoot"
    }

    // With inclusive false, the root entry stays. With saveState false, the popped screens' state
    // is discarded. If the start route is not on the stack, popBackStack returns false and nothing
    // changes.
    fun popToRoot(tabValue: Tab) {
        val nav = navForTab(tabValue)
        val start = startRouteForTab(tabValue)
        nav.popBackStack(route = start, inclusive = false, saveState = false)
    }

    // Both writes run in order in one coroutine: the prompt is marked done first, then the guide
    // preferences are reset. Once the flag flow emits true, the startup dialog disappears.
    fun finishStartupAuthPrompt() {
        startupScope.launch {
            StartupPrefs.setAuthPromptDone(guideContext)
            GuidePrefs.reset(guideContext)
        }
    }

    // This handler is always enabled. Back pops the current tab's own stack first, never its root.
    // It falls back to Home only when nothing was popped and another tab is selected.
    BackHandler(enabled = true) {
        // The previousBackStackEntry check means popBackStack never removes a tab's root. Example:
        // on More with moreRoot then pricing, Back returns to moreRoot; the next Back finds no
        // previous entry and switches to Home. On Home at its root, this handler does nothing.
        if (!(navForTab(tab).previousBackStackEntry != null && navForTab(tab).popBackStack()) && tab != Tab.HOME) {
            onSelectTab(Tab.HOME)
        }
    }

    // The order of this list sets the order of the bar items.
    val tabs = listOf(Tab.HOME, Tab.AI, Tab.RECOVERY, Tab.MORE)

    // The PIN step counts as done once it was latched in this session, even before progress reports it
    val effectivePinDone = progress.pinDone || pinLockDone.value

    // The effect reruns whenever guide visibility or a relevant step changes.
    LaunchedEffect(
        guideVisible,
        progress.checkInDone,
        progress.breathDone,
        effectivePinDone
    ) {
        // When the guide is hidden, both PIN flags are cleared, so a later guide run starts with
        // the dialog off and the latch reset.
        if (!guideVisible) {
            pinSetupRequired.value = false
            pinLockDone.value = false
            return@LaunchedEffect
        }
        // Example: checkInDone true, breathDone true, pinDone false and no latch gives true, so
        // the dialog opens. Once the latch is set, effectivePinDone becomes true and the flag
        // drops to false.
        pinSetupRequired.value = progress.checkInDone && progress.breathDone && !effectivePinDone
    }

    // The guide gate stays off while the startup auth dialog is showing, so the guide waits until
    // that dialog is finished.
    GuideGateHost(isVisible = guideVisible && !showStartupAuthPrompt) {
        Scaffold(
            bottomBar = {
                NavigationBar {
                    // Every item shows the same star icon, with its label reused as the content
                    // description.
                    tabs.forEach { t ->
                        val selected = tab == t
                        val label = when (t) {
                            Tab.HOME -> "الرئيسية"
                            Tab.AI -> "الأخصائيون"
                            Tab.RECOVERY -> "تعافي"
                            Tab.MORE -> "المزيد"
                        }
                        // Tapping the tab that is already selected pops it to its root; tapping
                        // another tab selects it. Selected and unselected colors are the same, so
                        // only the indicator marks the current tab.
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                if (selected) {
                                    popToRoot(t)
                                } else {
                                    onSelectTab(t)
                                }
                            },
                            label = { Text(label) },
                            icon = {
                                // The guide points at the AI tab (and can at Recovery) through these targets.
                                val target = when (t) { Tab.AI -> Modifier.guideTarget("tab_ai"); Tab.RECOVERY -> Modifier.guideTarget("tab_recovery"); else -> Modifier }
                                Icon(imageVector = Icons.Filled.Star, contentDescription = label, modifier = target)
                            },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = colorScheme.onSurfaceVariant,
                                selectedTextColor = colorScheme.onSurfaceVariant,
                                indicatorColor = colorScheme.surfaceVariant,
                                unselectedIconColor = colorScheme.onSurfaceVariant,
                                unselectedTextColor = colorScheme.onSurfaceVariant
                            )
                        )
                    }
                }
            },
            floatingActionButton = {
                val shouldShowFab = when (tab) {
                    // The check-in FAB shows on Home and Recovery, never on More, and on AI only
                    // while psychologistsActive is false.
                    Tab.AI -> !psychologistsActive.value
                    Tab.MORE -> false
                    else -> true
                }
                if (shouldShowFab) {
                    // Opens the root CHECKIN destination through MentalAppRoot, so check-in covers
                    // the whole tab shell.
                    ExtendedFloatingActionButton(
                        onClick = onOpenCheckIn,
                        modifier = Modifier.guideTarget("fab_checkin"),
                        icon = { Icon(Icons.Filled.Star, contentDescription = "دخول سريع") },
                        text = { Text("دخول / Check-in") },
                        containerColor = colorScheme.surfaceVariant,
                        contentColor = colorScheme.onSurfaceVariant
                    )
                }
            },
            containerColor = colorScheme.background
        ) { inner ->
            Box(modifier = Modifier.padding(inner).fillMaxSize()) {
                // During the fade, the outgoing and incoming tabs are both composed for a short
                // time. Each tab runs inside its own SaveableStateProvider, keyed by the tab name.
                Crossfade(targetState = tab, label = "tab_switch", modifier = Modifier.fillMaxSize()) { t ->
                    tabStateHolder.SaveableStateProvider(t.name) {
                        when (t) {
                            Tab.HOME -> {
                                // Search, guide, pricing, referral and exercises all leave Home
                                // the same way: they set a pending route, then switch to More. Any
                                // route set here must be registered in MoreTabNav's graph.
                                HomeTabNav(
                                    navController = homeNav,
                                    onHome = { onSelectTab(Tab.HOME) },
                                    onSearch = { route -> morePendingRoute.value = route; onSelectTab(Tab.MORE) },
                                    onOpenGuide = { morePendingRoute.value = "guide"; onSelectTab(Tab.MORE) },
                                    onOpenPricing = { morePendingRoute.value = "pricing"; onSelectTab(Tab.MORE) },
                                    onOpenReferral = { morePendingRoute.value = "referral"; onSelectTab(Tab.MORE) },
                                    onOpenExercises = { morePendingRoute.value = "exList"; onSelectTab(Tab.MORE) },
                                    onOpenCheckIn = onOpenCheckIn,
                                    showBadge = showContent.value,
                                    onSelectTab = onSelectTab
                                )
                            }

                            Tab.AI -> {
                                // The AI tab reports its psychologists state upward, and that
                                // state drives the FAB above.
                                AiTabNav(
                                    controller = aiNav,
                                    onNeedBackToHome = { onSelectTab(Tab.HOME) },
                                    onOpenCheckIn = onOpenCheckIn,
                                    onPsychologistsActiveChange = { psychologistsActive.value = it },
                                    onOpenRecovery = { onSelectTab(Tab.RECOVERY) }
                                )
                            }

                            Tab.RECOVERY -> {
                                RecoveryTabNav(navController = recoveryNav)
                            }

                            Tab.MORE -> {
                                // Receives the pending route from Home and clears it once
                                // navigation has been tried.
                                MoreTabNav(
                                    controller = moreNav,
                                    pendingRoute = morePendingRoute.value,
                                    onPendingConsumed = { morePendingRoute.value = null },
                                    onGuideOpenCheckIn = onOpenCheckIn,
                                    onOpenRecoveryTab = { onSelectTab(Tab.RECOVERY) },
                                    onOpenAiTab = { onSelectTab(Tab.AI) },
                                    onOpenCheckIn = onOpenCheckIn
                                )
                            }
                        }
                    }
                }
            }
        }

        // Back and outside taps are both disabled, and onDismissRequest does nothing. The only way
        // the dialog closes is closeDialog, or the effect above clearing the flag.
        if (pinSetupRequired.value) {
            Dialog(
                onDismissRequest = { /* mandatory */ },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                )
            ) {
                PinSetupContent(
                    colorScheme = colorScheme,
                    pinStepLatchedDone = pinLockDone,
                    closeDialog = { pinSetupRequired.value = false },
                    startupScope = startupScope,
                    context = guideContext
                )
            }
        }

        // Both choices finish the prompt. The check-in choice also opens the root check-in screen.
        if (showStartupAuthPrompt) {
            StartupAuthDialog(
                onOpenCheckIn = {
                    finishStartupAuthPrompt()
                    onOpenCheckIn()
                },
                onLater = { finishStartupAuthPrompt() }
            )
        }
    }
}

/**
 * Home's graph has a single destination, and every callback is passed straight through to
 * HomeRoute.
 */
@Composable
internal fun HomeTabNav(
    navController: NavHostController,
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
    NavHost(
        navController = navController,
        startDestination = "homeRoot",
        modifier = Modifier.fillMaxSize()
    ) {
        composable("homeRoot") {
            HomeRoute(
                onHome = onHome,
                onSearch = onSearch,
                onOpenGuide = onOpenGuide,
                onOpenPricing = onOpenPricing,
                onOpenReferral = onOpenReferral,
                onOpenExercises = onOpenExercises,
                onOpenCheckIn = onOpenCheckIn,
                showBadge = showBadge,
                onSelectTab = onSelectTab
            )
        }
    }
}

/**
 * Maps a concrete exercise route to the pattern it is registered under in the graph.
 */
private fun expectedDestinationRouteForExercises(pendingRoute: String): String {
    // Destination routes hold the registered pattern, not the filled-in route, so a concrete route
    // is mapped to its pattern before comparing. Example: "exDetail/42" becomes "exDetail/{id}",
    // and "exList" stays "exList".
    return when {
        pendingRoute.startsWith("exDetail/") -> "exDetail/{id}"
        pendingRoute.startsWith("exSession/") -> "exSession/{id}"
        else -> pendingRoute
    }
}

/**
 * Exercise graph with its own pending-route handling, which works the same way as MoreTabNav's.
 */
@Composable
private fun ExercisesTabNav(
    controller: NavHostController,
    pendingRoute: String?,
    onPendingConsumed: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme

    // The effect is keyed on the route, so it restarts whenever a new route arrives. A null route
    // does nothing.
    LaunchedEffect(pendingRoute) {
        val last = pendingRoute ?: return@LaunchedEffect

        val expected = expectedDestinationRouteForExercises(last)

        // navigate throws when the route is not in the graph or the graph is not set yet, and
        // runCatching keeps the effect running so the retry below can follow.
        runCatching {
            controller.navigate(last) { launchSingleTop = true }
        }

        // Retry until the expected destination is current or the timeout ends
        withTimeoutOrNull(1_500) {
            while (true) {
                // Example: "exSession/7" lands on the pattern "exSession/{id}" on the first try,
                // so the loop exits at once. With an 80 ms delay inside 1,500 ms, the loop makes
                // about 19 passes at most.
                if (controller.currentDestination?.route == expected) break

                runCatching { controller.navigate(expected) { launchSingleTop = true } }

                if (controller.currentDestination?.route == expected) break

                delay(80)
            }
        }

        // The route is cleared whether navigation succeeded or timed out. Its pendingRoute key
        // then turns null, so the effect restarts and returns early.
        onPendingConsumed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        NavHost(
            navController = controller,
            startDestination = "exList",
            modifier = Modifier.fillMaxSize()
        ) {
            composable("exList") { ExListRoute(navController = controller) }
            composable("exDetail/{id}") { ExDetailRoute(navController = controller) }
            composable("exSession/{id}") { ExSessionRoute(navController = controller) }
        }
    }
}

@Composable
private fun AiTabNav(
    controller: NavHostController,
    onNeedBackToHome: () -> Unit,
    onOpenCheckIn: () -> Unit,
    onPsychologistsActiveChange: (Boolean) -> Unit,
    onOpenRecovery: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme

    // Navigates to the root only when the controller has no current destination.
    LaunchedEffect(controller) {
        val currentRoute = controller.currentDestination?.route
        if (currentRoute == null) {
            controller.navigate("aiPsychologistsRoot") { launchSingleTop = true }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        NavHost(
            navController = controller,
            startDestination = "aiPsychologistsRoot",
            modifier = Modifier.fillMaxSize()
        ) {
            // The root screen gets the controller, so it can push aiTherapyTest or intake onto
            // this tab's stack.
            composable("aiPsychologistsRoot") {
                AiRootRoute(
                    onNeedBackToHome = onNeedBackToHome,
                    onOpenCheckIn = onOpenCheckIn,
                    nav = controller,
                    onPsychologistsActiveChange = onPsychologistsActiveChange,
                    onOpenRecovery = onOpenRecovery
                )
            }
            composable("aiTherapyTest") {
                AiTherapyTestRoute(controller = controller)
            }
            // This intake entry belongs to the AI tab's stack, separate from the one registered in
            // More.
            composable("intake") { IntakeRoute(navController = controller) }
        }
    }
}

@Composable
internal fun RecoveryTabNav(navController: NavHostController) {
    // Recovery's graph holds only its root, which is what popToRoot targets.
    NavHost(
        navController = navController,
        startDestination = "recoveryRoot",
        modifier = Modifier.fillMaxSize()
    ) {
        composable("recoveryRoot") { RecoveryRootScreen() }
    }
}

@Composable
internal fun MoreTabNav(
    controller: NavHostController,
    pendingRoute: String?,
    onPendingConsumed: () -> Unit,
    onGuideOpenCheckIn: () -> Unit,
    onOpenRecoveryTab: () -> Unit,
    onOpenAiTab: () -> Unit,
    onOpenCheckIn: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme

    // Same pending-route handling as ExercisesTabNav, except that only routes beginning with "ex"
    // are mapped to a pattern.
    LaunchedEffect(pendingRoute) {
        val last = pendingRoute ?: return@LaunchedEffect

        // Example: "pricing" is expected as "pricing", while "exDetail/3" is expected as
        // "exDetail/{id}".
        val expected = if (last.startsWith("ex")) expectedDestinationRouteForExercises(last) else last

        runCatching {
            controller.navigate(last) { launchSingleTop = true }
        }

        // Retry until the expected destination is current or the timeout ends
        withTimeoutOrNull(1_500) {
            while (true) {
                if (controller.currentDestination?.route == expected) break

                runCatching { controller.navigate(expected) { launchSingleTop = true } }

                if (controller.currentDestination?.route == expected) break

                delay(80)
            }
        }

        // Clearing sets the parent's pending route back to null. If the same route is requested
        // again later, the key changes and the effect runs again.
        onPendingConsumed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        NavHost(
            navController = controller,
            startDestination = "moreRoot",
            modifier = Modifier.fillMaxSize()
        ) {
            // moreRoot is the start destination and the target of popToRoot. The other entries
            // here are the routes that Home's pending-route callbacks can open.
            composable("moreRoot") {
                MoreRootRoute(navController = controller, onOpenCheckIn = onOpenCheckIn)
            }

            // The guide screen can send the user to check-in, the Recovery tab or the AI tab
            // through callbacks that change the tab in TabsScaffold.
            composable("guide") {
                GuideRoute(
                    navController = controller,
                    onOpenCheckIn = onGuideOpenCheckIn,
                    onOpenRecoveryTab = onOpenRecoveryTab,
                    onOpenAiTab = onOpenAiTab
                )
            }

            composable("intake") { IntakeRoute(navController = controller) }
            composable("pricing") { PricingRoute(navController = controller) }
            composable("referral") { ReferralRoute(navController = controller) }

            composable("exList") { ExListRoute(navController = controller) }
            composable("exDetail/{id}") { ExDetailRoute(navController = controller) }
            composable("exSession/{id}") { ExSessionRoute(navController = controller) }

            composable("journalList") { JournalListRoute(navController = controller) }
            composable("journalDetail/{id}") { JournalDetailRoute(navController = controller) }

            composable("historyList") { HistoryListRoute(navController = controller) }
            // This route takes three path arguments, all of which must be filled in when
            // navigating to it.
            composable("checkinDay/{from}/{to}/{title}") { CheckinDayRoute(navController = controller) }

            composable("insightsRoot") { InsightsRoute(navController = controller) }

            composable("settingsRoot") {
                SettingsRootScreen()
            }
        }
    }
}
