/*
 * Builds the home screen as a single scrolling list. The user scope id from AuthUserStore chooses
 * which check-ins the DAO streams. Those check-ins become a streak summary that the header,
 * summary card and daily check-in card all read. The selected TodayState is saved by name and
 * passed as a writable MutableState to the today-state item, so a change there updates the
 * selection and its PrimaryAction on the next composition. runPrimaryAction turns that action into
 * one of the navigation callbacks. The rest of the file is small cards, tiles, rows and chips that
 * draw the list items.
 */
package com.example.men.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.recovery.RecoveryStore
import com.example.men.ui.components.AppBackdrop
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import com.example.men.ui.theme.Mint
import com.example.men.ui.home.HomePrimaryAction
import com.example.men.ui.home.PrimaryAction
import com.example.men.ui.home.TodayState
import java.time.ZoneId
import kotlinx.coroutines.launch

/**
 * Screen entry point. It holds no navigation of its own: every tap ends in one of the callback
 * parameters. When showTodayPanel is false, the today-state item is hidden until the flag has been
 * true once.
 */
@Composable
fun HomeScreen(
    onCheckIn: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenInsights: () -> Unit,
    onOpenExercise: (String) -> Unit,
    onOpenExercises: () -> Unit,
    onOpenRecovery: () -> Unit,
    onOpenAiPsychologists: () -> Unit,
    showTodayPanel: Boolean = true
) {
    // The context is read once per composition. It is passed down to runPrimaryAction so
    // RecoveryStore can be reached from click handlers, which run outside composition.
    val context = LocalContext.current
    // remember keeps one DAO reference across recompositions instead of calling AppDatabase.get on
    // every frame.
    val dao = remember { AppDatabase.get(context).moodDao() }
    // The zone is fixed when the screen first composes. A device time-zone change while the screen
    // is shown does not move day boundaries until the screen is recreated.
    val zoneId = remember { ZoneId.systemDefault() }
    val scope = rememberCoroutineScope()
    // collectAsState without an initial value is only available on a StateFlow, so the current
    // scope id is known from the first frame.
    val scopeUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()
    // The list starts empty, so on the first frames the streak summary is built from no
    // timestamps. It fills in once the query for the current scope id emits.
    val allCheckins by dao.observeCheckins(scopeUserId).collectAsState(initial = emptyList())

    // The selection is stored as the enum name String inside a saveable MutableState, which
    // survives configuration changes and state restoration. The holder itself is handed to the
    // today-state item so that item can write a new name. The default is STRESS.
    val todaySelectedNameState = rememberSaveable { mutableStateOf(TodayState.STRESS.name) }
    val todaySelectedName by todaySelectedNameState
    // valueOf turns the saved name back into the constant and is recomputed only when the name
    // changes. A saved name that matches no constant would throw here.
    val todaySelected = remember(todaySelectedName) { TodayState.valueOf(todaySelectedName) }
    // Only timestamps are passed on. The summary is rebuilt only when the check-in list instance
    // or the zone changes, not on every recomposition.
    val streakSummary = remember(allCheckins, zoneId) {
        buildCheckinStreakSummary(allCheckins.map { it.timestamp }, zoneId)
    }

    // The when must cover every TodayState constant, so adding a constant makes this line fail to
    // compile until it gets a mapping. For example, TIRED maps to OPEN_EXERCISES, and
    // runPrimaryAction then calls onOpenExercises.
    val primaryAction = remember(todaySelected) {
        when (todaySelected) {
            TodayState.CRAVING -> PrimaryAction("Переждать волну", "2-3 минуты", HomePrimaryAction.OPEN_RECOVERY)
            TodayState.STRESS -> PrimaryAction("Мне нужна помощь", "2 минуты", HomePrimaryAction.OPEN_RECOVERY)
            TodayState.TIRED -> PrimaryAction("Мягкое восстановление", "3-5 минут", HomePrimaryAction.OPEN_EXERCISES)
            TodayState.OK -> PrimaryAction("Короткий чек-ин", "30-60 секунд", HomePrimaryAction.OPEN_CHECKIN)
        }
    }

    // Once the today panel has been shown it stays visible.
    var rememberTodayPanel by rememberSaveable { mutableStateOf(false) }
    // Keyed on the flag, so it reruns only when the caller changes it. It can only set the saved
    // flag to true. For example, the flag going false, then true, then false leaves the panel
    // visible after the first true.
    LaunchedEffect(showTodayPanel) {
        if (!rememberTodayPanel && showTodayPanel) rememberTodayPanel = true
    }

    // Spacing and colors are read once here and passed as arguments, so the section composables do
    // not each look up the theme.
    val spacing = MaterialTheme.spacing
    val colorScheme = MaterialTheme.colorScheme

    AppBackdrop {
        // Each item has a stable key, so rows keep their identity when the today_state item is
        // inserted after the panel first appears. The bottom content padding of 120dp adds to the
        // 60dp spacer item at the end of the list.
        LazyColumn(
            modifier = Modifier.padding(
                horizontal = spacing.screenHorizontal,
                vertical = spacing.screenVertical
            ),
            verticalArrangement = Arrangement.spacedBy(spacing.gap12),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = 120.dp)
        ) {
            // The header shows whether today's check-in is done and the title of the selected
            // state.
            item(key = "header") {
                HeaderSection(colorScheme = colorScheme, todaySelected = todaySelected, streakSummary = streakSummary)
            }

            // Gets the already computed primaryAction together with the scope and context, so the
            // click can run runPrimaryAction without deriving anything again.
            item(key = "primary") {
                PrimarySection(
                    spacing = spacing,
                    colorScheme = colorScheme,
                    primaryAction = primaryAction,
                    todaySelected = todaySelected,
                    scope = scope,
                    context = context,
                    onOpenRecovery = onOpenRecovery,
                    onCheckIn = onCheckIn,
                    onOpenExercises = onOpenExercises,
                    streakSummary = streakSummary
                )
            }

            // A new HomeScreenCheckinItem is built from the current summary on each composition of
            // this item. Its invoke is called inside the with block, so both the wrapper and this
            // item's LazyItemScope are available as receivers.
            item(key = "daily_checkin") { with(HomeScreenCheckinItem(streakSummary)) { invoke() } }

            // The item exists only after the panel has been shown once. Its key keeps later items
            // from being rebuilt when it is inserted.
            if (rememberTodayPanel) {
                item(key = "today_state") {
                    // Gets the selection holder, so a choice made in this item flows back through
                    // todaySelectedName into primaryAction and the header.
                    TodayStateSection(
                        spacing = spacing,
                        todaySelected = todaySelected,
                        colorScheme = colorScheme,
                        primaryAction = primaryAction,
                        scope = scope,
                        context = context,
                        onOpenRecovery = onOpenRecovery,
                        onCheckIn = onCheckIn,
                        onOpenExercises = onOpenExercises,
                        stateName = todaySelectedNameState
                    )
                }
            }

            // Quick actions and sections each use a separate header item, so the titles scroll as
            // their own rows.
            item(key = "quick_header") { SectionTitle("Быстрые действия") }
            item(key = "quick_tiles") {
                QuickTilesSection(
                    spacing = spacing,
                    onCheckIn = onCheckIn,
                    onOpenExercise = onOpenExercise,
                    onOpenRecovery = onOpenRecovery,
                    onOpenExercises = onOpenExercises
                )
            }

            item(key = "sections_header") { SectionTitle("Разделы") }
            item(key = "sections_list") {
                SectionsList(
                    spacing = spacing,
                    onOpenAiPsychologists = onOpenAiPsychologists,
                    onOpenInsights = onOpenInsights,
                    onOpenHistory = onOpenHistory
                )
            }

            // A fixed gap at the end of the list, added on top of the list's bottom content
            // padding.
            item(key = "bottom_space") { Spacer(Modifier.height(60.dp)) }
        }
    }
}

/**
 * Maps a PrimaryAction to a callback. Only OPEN_RECOVERY looks at the selected state as well. The
 * when covers every HomePrimaryAction value, so a new value must be handled here.
 */
internal fun runPrimaryAction(
    action: PrimaryAction,
    todaySelected: TodayState,
    scope: kotlinx.coroutines.CoroutineScope,
    onOpenRecovery: () -> Unit,
    onCheckIn: () -> Unit,
    onOpenExercises: () -> Unit,
    context: android.content.Context
) {
    when (action.action) {
        HomePrimaryAction.OPEN_RECOVERY -> {
            // STRESS and CRAVING both map to OPEN_RECOVERY. Only STRESS also asks RecoveryStore to
            // auto-start the quick tool "box_2". CRAVING only navigates.
            if (todaySelected == TodayState.STRESS) {
                // The request runs in the caller's coroutine scope and is not awaited:
                // onOpenRecovery on the next line runs right away, possibly before the request
                // finishes. The coroutine is cancelled if that scope is cancelled.
                scope.launch { RecoveryStore.requestAutoStartQuickTool(context, "box_2") }
                onOpenRecovery()
            } else {
                onOpenRecovery()
            }
        }
        HomePrimaryAction.OPEN_CHECKIN -> onCheckIn()
        HomePrimaryAction.OPEN_EXERCISES -> onOpenExercises()
    }
}

/**
 * A one-line pill label in the primary color. The 999dp corner radius is larger than the label's
 * height, so the ends are fully round. Text that is too long ends in an ellipsis instead of
 * wrapping.
 */
@Composable
internal fun HomeHeroLabel(text: String) {
    val colorScheme = MaterialTheme.colorScheme
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = colorScheme.primary.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, colorScheme.primary.copy(alpha = 0.12f))
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            color = colorScheme.primary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * A compact card with a bold one-line title and a subtitle of up to two lines. The caller's
 * modifier goes to the card, so a Row can size it with weight.
 */
@Composable
internal fun MetricCapsule(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme

    AppSurfaceCard(
        modifier = modifier,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(14.dp),
        color = colorScheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = title,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = subtitle,
                style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                color = colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Shows the streak count, a message and a week strip, all read from CheckinStreakSummary. It keeps
 * no state of its own.
 */
@Composable
internal fun DailyCheckinCard(
    streakSummary: CheckinStreakSummary,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme

    AppSurfaceCard(
        modifier = modifier,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
        color = colorScheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The left check icon is always drawn in the primary color. Only the icon on the
                // right of the row shows whether today is done.
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = colorScheme.primary.copy(alpha = 0.12f)
                ) {
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        tint = colorScheme.primary,
                        modifier = Modifier.padding(10.dp)
                    )
                }

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text = "Серия check-in",
                        style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                        color = colorScheme.onSurfaceVariant
                    )
                    // The count and its plural word share a bottom-aligned row, so the larger
                    // number and the smaller label sit on the same line.
                    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = streakSummary.streak.toString(),
                            style = androidx.compose.material3.MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Black
                        )
                        // The word agrees with the count. For example, streak 3 shows "3" followed
                        // by the "дня" form from streakLabel.
                        Text(
                            text = streakLabel(streakSummary.streak),
                            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                            color = colorScheme.onSurfaceVariant
                        )
                    }
                }

                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = colorScheme.surfaceVariant.copy(alpha = 0.76f),
                    border = BorderStroke(1.dp, colorScheme.outline.copy(alpha = 0.16f))
                ) {
                    // The tint is primary when todayDone is true and a faded onSurfaceVariant
                    // otherwise.
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        tint = if (streakSummary.todayDone) colorScheme.primary else colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            }

            // todayDone is checked first, so a done day always gets the first message whatever the
            // streak. For example, streak 4 with today not done gets the second message, and
            // streak 0 with today not done gets the third.
            Text(
                text = when {
                    streakSummary.todayDone -> "Сегодня уже отмечено. Спокойный ритм продолжается."
                    streakSummary.streak > 0 -> "Сегодняшний check-in сохранит серию без разрыва."
                    else -> "Сделай check-in сегодня, чтобы запустить новую серию."
                },
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                color = colorScheme.onSurfaceVariant
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each day gets weight 1f, so the cells split the row width evenly whatever the
                // number of entries. The list order from the summary is kept.
                streakSummary.last7Days.forEach { status ->
                    val strokeColor = if (status.isToday) colorScheme.primary else colorScheme.outline
                    // Today's cell gets a primary tint and a stronger stroke than the other days.
                    val strokeAlpha = if (status.isToday) 0.18f else 0.1f
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        color = if (status.isToday) colorScheme.primary.copy(alpha = 0.12f) else colorScheme.surfaceVariant.copy(alpha = 0.56f),
                        border = BorderStroke(1.dp, strokeColor.copy(alpha = strokeAlpha))
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = status.label,
                                style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                                color = colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = if (status.isToday) FontWeight.Bold else FontWeight.SemiBold
                            )
                            // A 12dp dot marks each day. The fill is chosen in this order: done
                            // today is Mint, done on another day is primary, today not done is
                            // surface, and anything else is surfaceVariant. A done day has a
                            // transparent border, so only days not yet done show an outline.
                            Surface(
                                modifier = Modifier.size(12.dp),
                                shape = androidx.compose.foundation.shape.CircleShape,
                                color = when {
                                    status.done && status.isToday -> Mint
                                    status.done -> colorScheme.primary
                                    status.isToday -> colorScheme.surface
                                    else -> colorScheme.surfaceVariant
                                },
                                border = BorderStroke(
                                    1.dp,
                                    when {
                                        status.done -> Color.Transparent
                                        status.isToday -> colorScheme.primary.copy(alpha = 0.24f)
                                        else -> colorScheme.outline.copy(alpha = 0.18f)
                                    }
                                )
                            ) {}
                        }
                    }
                }
            }
        }
    }
}

/**
 * A bold headlineSmall title used for the section headers in the list.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, style = androidx.compose.material3.MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
}

/**
 * Tiles have a fixed 120dp height, so the two tiles in a row match even when one subtitle wraps to
 * two lines.
 */
@Composable
private fun QuickTile(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme

    AppSurfaceCard(
        modifier = modifier.height(120.dp),
        onClick = onClick,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
        color = colorScheme.surface
    ) {
        // SpaceBetween puts the icon row at the top of the tile and the text at the bottom, with
        // the free height between them.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = colorScheme.primary.copy(alpha = 0.1f)
                ) {
                    Icon(icon, contentDescription = null, tint = colorScheme.primary, modifier = Modifier.padding(8.dp))
                }

                // A small 8dp circle at the top right of the tile. It is drawn only and takes no
                // input.
                Surface(
                    shape = androidx.compose.foundation.shape.CircleShape,
                    color = colorScheme.surfaceVariant
                ) {
                    Box(modifier = Modifier.size(8.dp))
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = title,
                    style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = subtitle,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                    color = colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * A full-width navigation row: icon, title, subtitle and a trailing chevron. The card's content
 * padding is zero and the padding is applied on the inner Row instead.
 */
@Composable
private fun NavRow(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme

    AppSurfaceCard(
        onClick = onClick,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(0.dp),
        color = colorScheme.surface
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = colorScheme.surfaceVariant
            ) {
                Icon(icon, contentDescription = null, modifier = Modifier.padding(10.dp))
            }
            // weight(1f) gives the text all the width left after the two icons, so long titles are
            // cut with an ellipsis rather than pushing the chevron off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = subtitle,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                    color = colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Icon(
                Icons.Filled.ChevronRight,
                contentDescription = null,
                tint = colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * A selectable pill. Selection changes the fill, the border and the text weight and color, and
 * adds a leading 16dp check icon. The caller owns the selected flag and changes it in onClick.
 */
@Composable
internal fun StateChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(999.dp)

    androidx.compose.material3.Surface(
        onClick = onClick,
        shape = shape,
        color = if (selected) colorScheme.primary.copy(alpha = 0.16f) else colorScheme.surfaceVariant.copy(alpha = 0.42f),
        border = BorderStroke(
            1.dp,
            if (selected) colorScheme.primary.copy(alpha = 0.28f) else colorScheme.outline.copy(alpha = 0.16f)
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (selected) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = colorScheme.primary
                )
            }
            Text(
                text = text,
                style = androidx.compose.material3.MaterialTheme.typography.labelLarge,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
                color = if (selected) colorScheme.onSurface else colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

// Russian plural form for "N days in a row".
internal fun streakLabel(value: Int): String {
    // Both remainders are needed so the teens get the plural form. For example, 1, 21 and 101 give
    // "день"; 2 to 4 and 22 to 24 give "дня"; 11 to 14, 0, 5 and 25 give "дней". Kotlin's % keeps
    // the sign, so a negative value such as -1 has mod10 of -1 and falls to the last form.
    val mod10 = value % 10
    val mod100 = value % 100
    return when {
        mod10 == 1 && mod100 != 11 -> "день подряд"
        mod10 in 2..4 && !(mod100 in 12..14) -> "дня подряд"
        else -> "дней подряд"
    }
}

/**
 * Shows a fixed "Сегодня" title and a status line. Only the done part of the status line changes
 * with todayDone; the selected state's title is added to both forms.
 */
@Composable
private fun HeaderSection(colorScheme: ColorScheme, todaySelected: TodayState, streakSummary: CheckinStreakSummary) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Сегодня", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Black)
        Text(
            text = if (streakSummary.todayDone) "Check-in сделан · ${todaySelected.title}" else "Check-in ещё не сделан · ${todaySelected.title}",
            style = MaterialTheme.typography.bodyMedium,
            color = colorScheme.onSurfaceVariant
        )
    }
}

/**
 * A thin wrapper with a LazyItemScope receiver. It builds HomeScreenSummaryItem from the screen's
 * values and invokes it, so the list item call in HomeScreen stays one line.
 */
@Composable
private fun LazyItemScope.PrimarySection(
    spacing: AppSpacing,
    colorScheme: ColorScheme,
    primaryAction: PrimaryAction,
    todaySelected: TodayState,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
    onOpenRecovery: () -> Unit,
    onCheckIn: () -> Unit,
    onOpenExercises: () -> Unit,
    streakSummary: CheckinStreakSummary
) {
    with(HomeScreenSummaryItem(spacing, colorScheme, primaryAction, todaySelected, scope, context, onOpenRecovery, onCheckIn, onOpenExercises, streakSummary)) { invoke() }
}

/**
 * Like PrimarySection, but it also passes the selection holder. The item can replace the state
 * name, which then recomputes todaySelected and primaryAction in HomeScreen.
 */
@Composable
private fun LazyItemScope.TodayStateSection(
    spacing: AppSpacing,
    todaySelected: TodayState,
    colorScheme: ColorScheme,
    primaryAction: PrimaryAction,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
    onOpenRecovery: () -> Unit,
    onCheckIn: () -> Unit,
    onOpenExercises: () -> Unit,
    stateName: MutableState<String>
) {
    with(HomeScreenTodayStateItem(spacing, todaySelected, colorScheme, primaryAction, scope, context, onOpenRecovery, onCheckIn, onOpenExercises, stateName)) { invoke() }
}

/**
 * A 2x2 grid of QuickTiles. Each tile has weight 1f, so the two in a row share the width equally.
 * Three tiles pass their callbacks straight through; the breathing tile calls onOpenExercise with
 * the fixed id "box_breathing_2min".
 */
@Composable
private fun QuickTilesSection(
    spacing: AppSpacing,
    onCheckIn: () -> Unit,
    onOpenExercise: (String) -> Unit,
    onOpenRecovery: () -> Unit,
    onOpenExercises: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(spacing.gap12)) {
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.gap12)) {
            QuickTile("Check-in", "Настроение, энергия, стресс", Icons.Filled.Check, onCheckIn, Modifier.weight(1f))
            QuickTile("Дыхание", "Квадратное дыхание, 2 минуты", Icons.Filled.Air, { onOpenExercise("box_breathing_2min") }, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.gap12)) {
            QuickTile("Упражнения", "Все практики", Icons.Filled.SelfImprovement, onOpenExercises, Modifier.weight(1f))
            QuickTile("Восстановление", "Инструменты на сейчас", Icons.Filled.Spa, onOpenRecovery, Modifier.weight(1f))
        }
    }
}

/**
 * Three fixed NavRows, one for each of the AI psychologists, insights and history callbacks,
 * spaced by the theme's gap10.
 */
@Composable
private fun SectionsList(
    spacing: AppSpacing,
    onOpenAiPsychologists: () -> Unit,
    onOpenInsights: () -> Unit,
    onOpenHistory: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(spacing.gap10)) {
        NavRow("AI-психологи", "Поговорить и разобрать ситуацию", Icons.Filled.Psychology, onOpenAiPsychologists)
        NavRow("Инсайты", "Динамика настроения, энергии и стресса", Icons.Filled.Insights, onOpenInsights)
        NavRow("История", "Все check-in по дням", Icons.Filled.History, onOpenHistory)
    }
}
