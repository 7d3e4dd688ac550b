/*
 * Places the theme settings content inside a list-item surface card. The card takes its padding
 * from the spacing object and has zero elevation. It passes its scope, context and State objects
 * through unchanged.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.example.men.settings.ThemeMode
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps only references. A fresh SettingsScreenCardContent is built from them each time the card
 * content composes.
 */
internal class SettingsScreenItemContent(
    private val sp: AppSpacing,
    private val scope: CoroutineScope,
    private val context: Context,
    private val followSystem: State<Boolean>,
    private val themeMode: State<ThemeMode>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
    ) {
        // The same sp.card spacing pads all four sides of the card.
        AppSurfaceCard(
            contentPadding = PaddingValues(all = sp.card),
            listItem = true,
            elevation = 0.dp,
            content = {
                SettingsScreenCardContent(scope,
                    context,
                    followSystem,
                    themeMode)()
            },
        )
    }
}
