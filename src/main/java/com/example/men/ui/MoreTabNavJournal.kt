package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Destination content for the journal route. The back stack entry is ignored, and only the
 * controller reaches JournalScreen.
 */
internal class MoreTabNavJournal(
    private val nav: NavHostController,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        JournalScreen(nav)
    }
}
