/*
 * Draws the theme section of the settings screen: a switch for following the device theme, then
 * light and dark chips for a manual choice. What it shows comes from the followSystem and
 * themeMode State objects passed in. Taps never write to those objects; they launch suspend save
 * calls in the supplied scope, so the screen changes only when those State values change. While
 * followSystem is true, both chips are disabled and neither appears selected.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Divider
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.settings.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own. Each composition reads followSystem.value and themeMode.value, so
 * Compose recomposes the card whenever either State changes.
 */
internal class SettingsScreenCardContent(
    private val scope: CoroutineScope,
    private val context: Context,
    private val followSystem: State<Boolean>,
    private val themeMode: State<ThemeMode>,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SettingsSwitchRow(
                title = "Следовать теме устройства",
                subtitle = "Тема будет как в системе",
                checked = followSystem.value,
                onCheckedChange = { v: Boolean ->
                    scope.launch {
                        // The click callback cannot suspend, so the save runs in a launched
                        // coroutine. v is the switch's new checked value.
                        saveFollowSystem(
                            context = context,
                            followSystem = v
                        )
                    }
                },
            )
            Divider()
            Text(
                text = "Режим темы",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // For example, followSystem=false with themeMode=LIGHT marks this chip as
                // selected. With followSystem=true it stays unselected whatever themeMode holds.
                FilterChip(
                    selected = !followSystem.value && themeMode.value == ThemeMode.LIGHT,
                    onClick = {
                        // Manual theme choice is ignored while the system theme is followed
                        if (!followSystem.value) {
                            scope.launch { saveLightTheme(context = context) }
                        }
                    },
                    label = { Text("Светлая") },
                    enabled = !followSystem.value,
                )
                FilterChip(
                    selected = !followSystem.value && themeMode.value == ThemeMode.DARK,
                    onClick = {
                        if (!followSystem.value) {
                            // Mirrors the light chip: the guard repeats the enabled condition,
                            // reading followSystem when the click happens.
                            scope.launch { saveDarkTheme(context = context) }
                        }
                    },
                    label = { Text("Тёмная") },
                    enabled = !followSystem.value,
                )
            }
        }
    }
}
