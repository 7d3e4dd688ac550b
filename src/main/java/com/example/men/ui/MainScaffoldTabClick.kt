package com.example.men.ui

import androidx.navigation.NavHostController

/**
 * Binds the tab and all four controllers so each invocation forwards them unchanged to
 * onMainScaffoldTabClick.
 */
class MainScaffoldTabClick(
    val tab: Tab,
    val callback: (Any?) -> Any?,
    val aiTabNav: NavHostController,
    val libNav: NavHostController,
    val programNav: NavHostController,
    val tabNav: NavHostController,
) : Function0<Any?> {
    override fun invoke(): Any? = onMainScaffoldTabClick(
        this.tab, this.callback, this.aiTabNav, this.libNav, this.programNav, this.tabNav
    )
}

/**
 * A tab click of the main scaffold: hands the tab to the callback (the tab selection). The
 * controllers are bound with it and not used here.
 */
fun onMainScaffoldTabClick(
    tab: Tab,
    callback: (Any?) -> Any?,
    aiTabNav: NavHostController,
    libNav: NavHostController,
    programNav: NavHostController,
    tabNav: NavHostController,
): Any? = callback(tab)
