/*
 * Renders the home screen's summary card as one column: a header row with an icon, a label and an
 * optional streak badge, the primary action's title, a line of text chosen by today's state, two
 * metric capsules, and a launch button. All inputs come from constructor fields, so the layout
 * reads shared state only through them. The button's click handler is built once per set of inputs
 * and hands off to runPrimaryAction, which does the actual work.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.guide.guideTarget
import com.example.men.ui.home.PrimaryAction
import com.example.men.ui.home.TodayState
import kotlinx.coroutines.CoroutineScope

/**
 * The summary card's content, invoked like a composable function. Its inputs are fixed for the life
 * of the instance.
 */
internal class HomeScreenSummaryContent(
    private val sp: AppSpacing,
    private val primary: PrimaryAction,
    private val state: TodayState,
    private val scheme: ColorScheme,
    private val uiScope: CoroutineScope,
    private val context: Context,
    private val onOpenRecovery: () -> Unit,
    private val onCheckIn: () -> Unit,
    private val onOpenExercises: () -> Unit,
    private val streakSummary: CheckinStreakSummary,
) {
    /**
     * Called as a composable function, so it must run inside a composition, such as another
     * composable's body.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(sp.gap16)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Surface(shape = RoundedCornerShape(18.dp), color = scheme.primary.copy(alpha = 0.14f)) {
                        // The 14.dp padding around a 26.dp icon makes the tinted surface 54.dp
                        // square.
                        Icon(Icons.Rounded.PlayArrow, null, tint = scheme.primary, modifier = Modifier.padding(14.dp).size(26.dp))
                    }
                    HomeHeroLabel("Сейчас лучше всего")
                }
                // The header badge appears only for a positive streak, so a streak of 0 shows no
                // badge. The second metric capsule below still shows the streak either way, for
                // example "0 в серии" when the streak is 0.
                if (streakSummary.streak > 0) {
                    HomeHeroLabel("${streakSummary.streak} ${streakLabel(streakSummary.streak)}")
                }
            }
            // A long title is cut to three lines and ends with an ellipsis.
            Text(primary.title, style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.Black, maxLines = 3, overflow = TextOverflow.Ellipsis)
            Text(
                when (state) {
                    TodayState.STRESS -> "Спокойный шаг без перегруза: сначала стабилизируемся, потом решаем дальше."
                    TodayState.TIRED -> "Мягкий вход поможет вернуть немного энергии и не заставлять себя через силу."
                    TodayState.CRAVING -> "Короткая поддержка поможет переждать пик и вернуть контроль над телом и вниманием."
                    TodayState.OK -> "Если сейчас ровно, лучше закрепить это коротким check-in и не терять ритм."
                },
                style = MaterialTheme.typography.bodyLarge,
                color = scheme.onSurfaceVariant,
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Both capsules take weight 1f, so they split the row width equally after the
                // 10.dp gap.
                MetricCapsule(primary.subtitle, "подходящий темп", Modifier.weight(1f))
                MetricCapsule(streakLabel(streakSummary.streak), "${streakSummary.streak} в серии", Modifier.weight(1f))
            }
            // The lambda is rebuilt only when one of these keys changes, so recompositions keep
            // the same handler for AppPrimaryButton. Any new value the lambda captures must be
            // added as a key, or the handler would keep using the old value.
            val onUrgeNow = remember(primary, state, uiScope, context, onOpenRecovery, onCheckIn, onOpenExercises) {
                {
                    runPrimaryAction(primary, state, uiScope, onOpenRecovery, onCheckIn, onOpenExercises, context)
                }
            }
            // The guideTarget tag links this button to the guide under the key "home_urge_now", so
            // renaming that key breaks the link.
            AppPrimaryButton(
                text = "Запустить",
                onClick = onUrgeNow,
                modifier = Modifier.guideTarget("home_urge_now"),
            )
        }
    }
}
