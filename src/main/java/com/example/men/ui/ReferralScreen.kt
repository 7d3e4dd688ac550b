/*
 * Shows the referral screen: it loads the referral status once, then lists the stat counts, the
 * link with copy and share actions, the user's own streaks and one progress card per invitee.
 * ReferralScreen holds four remembered states (loading, error, status, copied). A LaunchedEffect
 * fills the first three from ReferralRepository.loadStatus, and a `when` picks the loading view,
 * the error text or the list, in that order of priority. The list passes rewardVisitDays and
 * rewardAiLaunchDays down to ReferralInviteCard, which draws two ReferralProgressLine bars and a
 * pill whose text comes from inviteeStatusLabel. Copying and sharing go through plain Context
 * helpers, and every shown date goes through formatReferralDate.
 */
package com.example.men.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.network.ReferralInviteProgressDto
import com.example.men.network.ReferralStatusResponse
import com.example.men.settings.ThemeMode
import com.example.men.referral.ReferralRepository
import com.example.men.ui.components.AppBackdrop
import com.example.men.ui.components.AppClipboardButton
import com.example.men.ui.components.AppLoadingState
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

// Accepts ISO-8601 timestamps with or without milliseconds; falls back to a dash.
private fun formatReferralDate(value: String?): String {
    // Null, empty or whitespace-only input returns the dash at once, without trying any pattern.
    if (value.isNullOrBlank()) return "—"
    // The patterns are tried in order, the one with fractional seconds first; X accepts either a
    // literal Z or a numeric offset, so both UTC and offset timestamps parse.
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSX",
        "yyyy-MM-dd'T'HH:mm:ssX"
    )
    // The first pattern that parses wins and the function returns inside the loop, so a later
    // pattern is never tried once one succeeds.
    for (pattern in patterns) {
        // runCatching turns a ParseException into null, so a mismatch moves on to the next pattern
        // instead of throwing out of a composable.
        val parsed = runCatching {
            // A new formatter is built per attempt rather than shared, since SimpleDateFormat
            // keeps mutable state between calls.
            SimpleDateFormat(pattern, Locale.US).parse(value)
        }.getOrNull()
        if (parsed != null) {
            // The output is the day and the short month name in Russian. No zone is set on this
            // formatter, so the day is taken in the device's default time zone, not the zone of
            // the input offset.
            return SimpleDateFormat("d MMM", Locale("ru")).format(parsed)
        }
    }
    // Reached only when neither pattern parses the value.
    return "—"
}

/**
 * Puts the link on the system clipboard as plain text under a fixed label, replacing whatever
 * primary clip was there before.
 */
internal fun copyReferralLink(context: Context, referralLink: String) {
    // getSystemService returns a platform object, so it is cast to ClipboardManager before it can
    // set a clip.
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("Animus referral", referralLink))
}

/**
 * Sends the link inside a fixed message through ACTION_SEND, so any app that accepts plain text
 * can receive it.
 */
internal fun shareReferralLink(context: Context, referralLink: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        // The plain-text MIME type decides which apps the chooser lists.
        type = "text/plain"
        // The link is put into the message string, so receivers get one text extra rather than a
        // separate link field.
        putExtra(
            Intent.EXTRA_TEXT,
            "Вот моя ссылка в Animus: $referralLink. Если будешь заходить 7 дней подряд и 7 дней подряд запускать AI-психолога, мне прилетит неделя платного тарифа."
        )
    }
    // Wrapping in createChooser shows the picker every time, even if the user has set a default
    // app for sending text.
    context.startActivity(Intent.createChooser(intent, "Поделиться ссылкой"))
}

/**
 * Draws a label with a current/total count and a progress bar under it. It is used for both streak
 * rows of an invitee card.
 */
@Composable
private fun ReferralProgressLine(
    label: String,
    current: Int,
    total: Int
) {
    // Clamps current into 0..total, so the count and the bar agree and never pass the target; for
    // example, a streak of 9 against 7 shows 7/7 and a full bar, and -1 shows 0/7. coerceIn needs
    // total to be zero or more.
    val safeCurrent = current.coerceIn(0, total)
    // The bar's fill as a fraction from 0 to 1; for example, 3 of 7 gives about 0.43.
    val progress = safeCurrent.toFloat() / total.toFloat()
    val colorScheme = MaterialTheme.colorScheme
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // SpaceBetween pins the label to the left and the count to the right on one line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium,
                color = colorScheme.onSurfaceVariant
            )
            // Shows the clamped value, not the raw one, so the text matches the bar.
            Text(
                text = "$safeCurrent/$total",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold
            )
        }
        // The lambda form of progress reads the fraction when the bar draws, not when the call is
        // made.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp),
            color = colorScheme.primary,
            trackColor = colorScheme.surfaceVariant
        )
    }
}

/**
 * One invitee's card: the email, the join date, a status pill, a bar for each streak and a line
 * about the reward. aiLaunchDays defaults to rewardDays, so a caller with a single target can
 * leave it out.
 */
@Composable
internal fun ReferralInviteCard(
    invitee: ReferralInviteProgressDto,
    rewardDays: Int,
    aiLaunchDays: Int = rewardDays
) {
    val colorScheme = MaterialTheme.colorScheme
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(18.dp),
        outlined = true,
        elevation = 0.dp,
        containerColor = colorScheme.surface
    ) {
        // The header row comes first, then the two progress lines, then the reward sentence.
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = invitee.inviteeEmail,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // formatReferralDate gives a dash when createdAt is missing or unreadable, so
                    // the line still renders.
                    Text(
                        text = "Присоединился ${formatReferralDate(invitee.createdAt)}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = colorScheme.onSurfaceVariant
                    )
                }
                // A corner radius of 999.dp is larger than any pill height, so the ends are fully
                // round.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = if (invitee.completed) {
                        // A completed invitee gets a light tint of the primary colour, and the
                        // rest get the plain surface variant, so finished entries stand out.
                        colorScheme.primary.copy(alpha = 0.16f)
                    } else {
                        colorScheme.surfaceVariant
                    }
                ) {
                    // inviteeStatusLabel gets only rewardDays, so the pill counts both streaks
                    // against the visit target, not against aiLaunchDays.
                    Text(
                        text = inviteeStatusLabel(invitee, rewardDays),
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        style = MaterialTheme.typography.labelLarge,
                        color = colorScheme.primary
                    )
                }
            }
            // Visits measure against rewardDays and AI launches against aiLaunchDays (the same
            // target unless the status gives its own).
            ReferralProgressLine(
                label = "Заходы в приложение подряд",
                current = invitee.appVisitStreak,
                total = rewardDays
            )
            // This bar takes aiLaunchDays as its total, so it can differ from the visit bar above.
            ReferralProgressLine(
                label = "Запуски AI-психолога подряд",
                current = invitee.aiLaunchStreak,
                total = aiLaunchDays
            )
            // A non-blank rewardGrantedAt shows the grant date. Otherwise the text states the
            // rewardDays target, which is used here for both conditions.
            Text(
                text = if (!invitee.rewardGrantedAt.isNullOrBlank()) {
                    "Награда уже начислена ${formatReferralDate(invitee.rewardGrantedAt)}."
                } else {
                    "Как только оба условия дойдут до $rewardDays дней, неделя платного тарифа начислится автоматически."
                },
                style = MaterialTheme.typography.bodyMedium,
                color = colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Loads and shows the referral status. onBack is passed on to the top bar's back button.
 */
@Composable
fun ReferralScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // This scope is tied to the composition, so the timer that resets the copied flag is cancelled
    // when the screen leaves.
    val scope = rememberCoroutineScope()
    val colorScheme = MaterialTheme.colorScheme
    // Starts as true so the first frame shows the loading view, not an empty area.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var status by remember { mutableStateOf<ReferralStatusResponse?>(null) }
    // True only for the two seconds after a copy; it drives the look of the clipboard button.
    var copied by remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once each time the screen enters composition and is
    // cancelled if the screen leaves first. Nothing here starts it again.
    LaunchedEffect(Unit) {
        loading = true
        val result = ReferralRepository.loadStatus(context)
        // status is assigned even on failure, but the `when` checks error first, so a failed
        // result never shows whatever status it carries.
        status = result.status
        // The message is kept only when the result is not ok; a successful load clears any earlier
        // error.
        error = if (result.ok) null else result.message
        // loading is cleared last, so the `when` leaves the loading view only after status and
        // error are both set.
        loading = false
    }
    AppBackdrop {
        // The Scaffold's container is transparent, so AppBackdrop shows through behind the
        // content.
        Scaffold(
            topBar = {
                ReferralTopBar(
                    onBack = onBack,
                    themeMode = LocalAppThemeMode.current.name,
                    onThemeModeChange = {}
                )
            },
            containerColor = Color.Transparent
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
            // Branch order sets priority: loading, then error, then data. If loading is false,
            // error is null and status is null, no branch matches and the box stays empty.
            when {
                loading -> {
                    AppLoadingState(
                        title = "Смотрим ваш код и прогресс",
                        subtitle = "Собираем список участников и текущий статус."
                    )
                }

                error != null -> {
                    // error is a delegated var and cannot be smart-cast, so the elvis gives a
                    // non-null String; in this branch the fallback text is not reached.
                    Text(
                        text = error ?: "Не удалось загрузить ссылку",
                        color = colorScheme.error,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp)
                    )
                }

                status != null -> {
                    // The same limit on smart casts applies to status, so requireNotNull gives a
                    // non-null local for the lambdas below.
                    val currentStatus = requireNotNull(status)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 28.dp),
                        verticalArrangement = Arrangement.spacedBy(18.dp)
                    ) {
                        // The summary card: three counters side by side and an example of the
                        // reward rule.
                        item {
                            AppSurfaceCard(
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = colorScheme.surface
                            ) {
                                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                                    Text(
                                        text = "1 месяц",
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                                    ) {
                                        // Each of the three cards takes weight 1f, so the row
                                        // splits its width into equal thirds after the 10.dp gaps.
                                        ReferralStatCard(
                                            title = "Ссылки",
                                            value = currentStatus.totalReferrals,
                                            modifier = Modifier.weight(1f)
                                        )
                                        ReferralStatCard(
                                            title = "Завершили",
                                            value = currentStatus.completedReferrals,
                                            modifier = Modifier.weight(1f)
                                        )
                                        ReferralStatCard(
                                            title = "Наград",
                                            value = currentStatus.rewardsGranted,
                                            modifier = Modifier.weight(1f)
                                        )
                                    }
                                    Text(
                                        text = "Пример: вы сидите 7 дней подряд и запускаете AI-психолога 7 дней подряд. Как только приглашённый друг повторит то же самое и сделает это 7 дней подряд, мне прилетит неделя платного тарифа.",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = colorScheme.onSurfaceVariant
                                    )
                                }
                            }
                        }
                        // The link card: a copy button next to the label, the selectable link and
                        // a share button.
                        item {
                            AppSurfaceCard(
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = colorScheme.surface
                            ) {
                                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "Ссылка",
                                            style = MaterialTheme.typography.bodyMedium,
                                            color = colorScheme.onSurfaceVariant
                                        )
                                        // The success flag is what switches the button to its
                                        // copied look for two seconds. The lambda copies before it
                                        // sets the flag.
                                        AppClipboardButton(
                                            success = copied,
                                            copyDescription = "Скопировать реф ссылку",
                                            onClick = {
                                                copyReferralLink(context, currentStatus.referralLink)
                                                copied = true
                                                scope.launch {
                                                // Each click starts its own two-second timer. A
                                                // second click within that window is reset by the
                                                // first click's timer, so the copied look can end
                                                // early.
                                                delay(2000)
                                                copied = false
                                            }
                                            }
                                        )
                                    }
                                    // SelectionContainer lets the user select and copy part of the
                                    // link by hand, apart from the button.
                                    SelectionContainer {
                                        Text(
                                            text = currentStatus.referralLink,
                                            style = MaterialTheme.typography.bodyLarge,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    // Sharing reads the same referralLink as the copy button and
                                    // the text shown.
                                    Button(
                                        onClick = { shareReferralLink(context, currentStatus.referralLink) },
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Text("Поделиться")
                                    }
                                }
                            }
                        }

                        // The section header stays a separate lazy item, so it scrolls with the
                        // list.
                        item {
                            Text(
                                text = "Что учитывается для друга",
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                        // The rules card states the two conditions and shows the user's own
                        // streaks against the targets.
                        item {
                            AppSurfaceCard(
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = colorScheme.surface
                            ) {
                                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                    Text(
                                        text = "Бонус считается, когда одновременно выполняются два условия: ваш друг заходит в приложение 7 дней подряд и 7 дней подряд запускает AI-психолога.",
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    // The user's own streaks are checked against rewardVisitDays
                                    // and rewardAiLaunchDays from the status, the same targets the
                                    // invitee cards use.
                                    Text(
                                        text = "У тебя сейчас: ${currentStatus.ownAppVisitStreak} / ${currentStatus.rewardVisitDays} дней и ${currentStatus.ownAiLaunchStreak} / ${currentStatus.rewardAiLaunchDays}. Если важно, заходи сам и запускай AI-психолога sequentially: цепочка не должна ломаться.",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = colorScheme.onSurfaceVariant
                                    )
                                }
                            }
                        }

                        // The header over the invitee list is shown even when the list is empty.
                        item {
                            Text(
                                text = "Вы пригласили",
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }

                        // An empty list shows a centred placeholder in place of cards.
                        if (currentStatus.invitees.isEmpty()) {
                            item {
                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "Пока никого не пригласили.",
                                        color = colorScheme.onSurfaceVariant
                                    )
                                }
                            }
                        } else {
                            // The key joins the email and createdAt so that rows keep their state
                            // when the list changes. LazyColumn needs keys to be unique, so two
                            // invitees with the same email and createdAt would clash.
                            items(currentStatus.invitees, key = { it.inviteeEmail + it.createdAt }) { invitee ->
                                ReferralInviteCard(
                                    invitee = invitee,
                                    rewardDays = currentStatus.rewardVisitDays,
                                    aiLaunchDays = currentStatus.rewardAiLaunchDays
                                )
                            }

                        }
                    }
                }
            }
            }
        }
    }
}

/**
 * A compact counter tile: a small title above a large number. The modifier comes from the caller,
 * which lets the summary row give each tile an equal weight.
 */
@Composable
internal fun ReferralStatCard(
    title: String,
    value: Int,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme
    // The 0.72 alpha lets the card under it show faintly through the tile.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = colorScheme.surface.copy(alpha = 0.72f)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge,
                color = colorScheme.onSurfaceVariant
            )
            // The integer is shown as it is, with no grouping or formatting.
            Text(
                text = value.toString(),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

/** The app's theme mode for screens that read it; LIGHT unless a screen tree provides another. */
val LocalAppThemeMode = staticCompositionLocalOf { ThemeMode.LIGHT }

/** The referral screen's top bar: its title and the way back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ReferralTopBar(
    onBack: () -> Unit,
    themeMode: String,
    onThemeModeChange: (String) -> Unit
) {
    // The transparent container lets the backdrop show behind the bar, matching the transparent
    // Scaffold.
    TopAppBar(
        title = { Text("Пригласить друга", fontWeight = FontWeight.Bold) },
        navigationIcon = { TextButton(onClick = onBack) { Text("Назад") } },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    )
}

/** An invitee's pill: the reward is granted, or the streaks are still counting toward [rewardDays]. */
internal fun inviteeStatusLabel(invitee: ReferralInviteProgressDto, rewardDays: Int): String =
    if (invitee.completed) "Награда получена" else "В процессе: ${minOf(invitee.appVisitStreak, invitee.aiLaunchStreak)}/$rewardDays"
