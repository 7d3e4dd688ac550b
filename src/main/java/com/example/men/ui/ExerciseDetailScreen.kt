/*
 * Renders the detail card for one catalog exercise, found by the id passed in, or a not-found
 * screen when the lookup returns nothing. The main composable collects three flows: the favorite
 * flag and recent sessions from the database, and the GIF setting. It recomposes its list whenever
 * any of them emits. Private helpers turn enums into Russian labels and draw pills and bulleted
 * advice lists, while SessionHistoryRow formats each stored session's end time and duration.
 * Starting a workout and going back are left to the caller, but the favorite toggle writes to the
 * database itself from a coroutine tied to this composition.
 */
package com.example.men.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.example.men.data.AppDatabase
import com.example.men.data.ExerciseSessionEntity
import com.example.men.data.setFavorite
import com.example.men.exercises.DayType
import com.example.men.exercises.Difficulty
import com.example.men.exercises.Equipment
import com.example.men.exercises.ExerciseCatalog
import com.example.men.exercises.MuscleGroup
import com.example.men.exercises.exerciseAdviceFor
import com.example.men.settings.AppSettings
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * The opt-ins cover TopAppBar from Material 3 and FlowRow from the layout library, both used
 * below.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ExerciseDetailScreen(
    id: String,
    onBack: () -> Unit,
    onStartSession: (String) -> Unit,
) {
    // The lookup is cached per id, including a null result, so it reruns only when a different id
    // arrives. On null the run block draws a separate not-found scaffold and returns, so every
    // line after it can treat exercise as non-null.
    val exercise = remember(id) { ExerciseCatalog.findById(id) } ?: run {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Карточка упражнения") },
                    navigationIcon = {
                        IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Назад") }
                    },
                )
            },
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("Упражнение не найдено", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                Text("Возможно, оно удалено или изменились id в каталоге.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        return
    }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The database handle and both DAOs are remembered without keys, so they are fetched once
    // while the screen stays in composition rather than on every recomposition.
    val db = remember { AppDatabase.get(context) }
    val favoritesDao = remember { db.exerciseDao() }
    val sessionDao = remember { db.exerciseSessionDao() }
    // Until each flow first emits, the star shows as not favorite, history shows its empty card,
    // and GIFs count as enabled. Every later emission recomposes the screen.
    val isFav by favoritesDao.observeIsFavorite(exercise.id).collectAsState(initial = false)
    val recentSessions by sessionDao.observeRecentForExercise(exercise.id).collectAsState(initial = emptyList())
    val gifsEnabled by AppSettings.gifsEnabledFlow(context).collectAsState(initial = true)
    // Advice is derived once per exercise id, and its beforeStart and duringPractice lists feed
    // the tinted card below.
    val advice = remember(exercise.id) { exerciseAdviceFor(exercise) }
    val spacing = MaterialTheme.spacing
    // The pattern gives day, abbreviated month and 24-hour time, for example 05 Mar, 14:30 in an
    // English locale. ofPattern without a locale uses the device default, so the month text
    // follows that locale.
    val historyFormatter = remember { DateTimeFormatter.ofPattern("dd MMM, HH:mm") }

    // This is null whenever GIFs are off and is rebuilt when the setting or the context changes.
    // The !! uses below sit only inside the gifsEnabled branch, where this value is non-null. Both
    // decoder factories are registered, and Coil tries decoders in registration order.
    val imageLoader = remember(context, gifsEnabled) {
        if (!gifsEnabled) null else
            ImageLoader.Builder(context)
                .components {
                    add(ImageDecoderDecoder.Factory())
                    add(GifDecoder.Factory())
                }
                .build()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(exercise.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Назад") }
                },
                actions = {
                    IconButton(onClick = { scope.launch { favoritesDao.setFavorite(exercise.id, !isFav) } }) {
                        // Tapping writes the negation of the last observed value. The icon changes
                        // only once the database flow emits the new state, not at the moment of
                        // the tap.
                        Icon(
                            imageVector = if (isFav) Icons.Default.Star else Icons.Default.StarBorder,
                            contentDescription = if (isFav) "Убрать из избранного" else "Добавить в избранное",
                        )
                    }
                },
            )
        },
        bottomBar = {
            Surface(
                color = MaterialTheme.colorScheme.background,
                shadowElevation = 8.dp,
            ) {
                // The button only hands the id to the caller. This screen records no session
                // itself.
                Button(
                    onClick = { onStartSession(exercise.id) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = spacing.screenHorizontal, vertical = spacing.gap12),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    Icon(Icons.Default.PlayArrow, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text("Начать тренировку")
                }
            }
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(horizontal = spacing.screenHorizontal),
            contentPadding = PaddingValues(top = 12.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
        // Every item gets a stable key, so Compose can keep item state attached to the right row
        // as the history section grows or shrinks.
        item(key = "overview") {
            AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(exercise.summary, color = MaterialTheme.colorScheme.onSurfaceVariant)

                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Как вводить", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The input mode pill is fixed text and does not depend on any exercise
                        // data.
                        Pill("Время (таймер)")
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Оборудование", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Pill(exercise.media.equipment.toDisplayName())
                    }

                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Pill(exercise.difficulty.toRuTitle())
                        Pill(dayTypeToRuTitle(exercise.dayType))
                        // Converts exercise.minutes to seconds for display, so minutes = 3 gives
                        // "~180 сек".
                        Pill("~${exercise.minutes * 60} сек")
                        // Only the first three muscles appear here. The full list is shown under
                        // "Мышцы" in the next card.
                        exercise.media.muscles.take(3).forEach { Pill(it.toRuTitle()) }
                    }
                }
            }
        }

        // The tinted card groups both advice lists around the full muscle list. AdviceSection
        // still draws its title when a list is empty.
        item(key = "important") {
            AppSurfaceCard(
                modifier = Modifier.fillMaxWidth(),
                containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    AdviceSection(title = "Важное перед стартом", bullets = advice.beforeStart)
                    AdviceSection(title = "Мышцы", bullets = exercise.media.muscles.map { it.toRuTitle() })
                    AdviceSection(title = "На что обратить внимание", bullets = advice.duringPractice)
                }
            }
        }

        item(key = "steps_heading") {
            Text("Шаги", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        }

            // Keys join the exercise id and the step index, so each step in this list gets its own
            // key. The badge shows index + 1, so the first step reads 1.
            itemsIndexed(
                items = exercise.steps,
                key = { index, _ -> "${exercise.id}_step_$index" },
            ) { index, step ->
            AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.Top) {
                    Box(
                        modifier = Modifier
                            .size(30.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("${index + 1}", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) makes the step text take the width left beside the badge and
                    // wrap, rather than run past the card edge.
                    Text(step, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
                }
            }
        }

        item(key = "media") {
            AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Медиа", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // With GIFs off, no media loads at all, including still-image assets.
                    if (!gifsEnabled) {
                        Text(
                            "GIF отключены в настройках — экономим трафик.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        val media = exercise.media
                        // A still-image asset takes priority over a GIF asset, and any asset takes
                        // priority over the remote URL. The URL is used only when both asset paths
                        // are null. For example, with imageAssetPath null and gifAssetPath set,
                        // the GIF asset loads and gifUrl is ignored.
                        val assetPath = media.imageAssetPath ?: media.gifAssetPath
                        val gifUrl = media.gifUrl
                        if (assetPath != null) {
                            // A GIF asset is loaded through Coil's GIF loader, any other asset
                            // through the default loader; both from the APK assets.
                            if (isGifAsset(assetPath)) {
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data("file:///android_asset/$assetPath")
                                    .build(),
                                imageLoader = imageLoader!!,
                                contentDescription = exercise.title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 220.dp),
                                contentScale = ContentScale.Crop,
                            )
                            } else {
                            // Non-GIF assets use a plain string model and Coil's default loader,
                            // not the GIF-capable imageLoader built above.
                            AsyncImage(
                                model = "file:///android_asset/$assetPath",
                                contentDescription = exercise.title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 220.dp),
                                contentScale = ContentScale.Crop,
                            )
                            }
                        } else if (gifUrl != null) {
                            // A remote GIF uses the same GIF-capable loader as GIF assets, but
                            // loads from the network.
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(gifUrl)
                                    .build(),
                                imageLoader = imageLoader!!,
                                contentDescription = exercise.title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 220.dp),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // This text shows when GIFs are on but the exercise has neither asset
                            // path nor URL.
                            Text(
                                "Медиа появится позже — сейчас используем понятные инструкции выше.",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }

        item(key = "history_heading") {
            Text("История выполнения", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        }

        // Either the empty card or the session rows are shown, never both. take(5) keeps the first
        // five sessions in the order the DAO emits them. Keys are session ids, and Compose throws
        // if two rows share a key, so ids must be unique within the list.
        if (recentSessions.isEmpty()) {
            item(key = "history_empty") {
                AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "Пока нет записей. Запустите таймер, и здесь появится последняя попытка.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        } else {
            itemsIndexed(
                items = recentSessions.take(5),
                key = { _, session -> session.id },
            ) { _, session ->
                SessionHistoryRow(
                    session = session,
                    formatter = historyFormatter,
                )
            }
        }

            // Adds extra space below the last item, on top of the list's 28 dp bottom content
            // padding.
            item(key = "bottom_space") {
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Draws the title, then one bullet row per string in list order. When the text wraps, the bullet
 * stays aligned with its first line.
 */
@Composable
private fun AdviceSection(title: String, bullets: List<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        bullets.forEach { b ->
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("•", color = MaterialTheme.colorScheme.primary)
                Text(b, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/**
 * This is an exhaustive when with no else branch, so adding an Equipment value breaks compilation
 * until it gets a label here. The same rule holds for the muscle, difficulty and day-type mappers
 * below.
 */
private fun Equipment.toDisplayName(): String = when (this) {
    Equipment.HOME -> "Дом"
    Equipment.GYM -> "Зал"
    Equipment.BOTH -> "Дом или зал"
}

/**
 * A small rounded label on the surface-variant color, used for every tag on the overview card.
 * Inside FlowRow, pills that do not fit move to the next line.
 */
@Composable
private fun Pill(text: String) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Declared internal, so other screens in the module can reuse it. It shows the end time and status
 * on the left and the elapsed time on the right.
 */
@Composable
internal fun SessionHistoryRow(
    session: ExerciseSessionEntity,
    formatter: DateTimeFormatter,
) {
    // The end instant is converted in the device's current time zone and is recomputed only when
    // the session id or end time changes.
    val endedText = remember(session.id, session.endedAtEpochMs) {
        formatter.format(
            Instant.ofEpochMilli(session.endedAtEpochMs)
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime(),
        )
    }
    // The division truncates to whole seconds and negatives are clamped to zero. For example,
    // started 1_000 and ended 126_500 gives 125_500 ms, which becomes 125 s. An end time before
    // the start gives 0.
    val durationSec = remember(session.id, session.startedAtEpochMs, session.endedAtEpochMs) {
        ((session.endedAtEpochMs - session.startedAtEpochMs) / 1000L).toInt().coerceAtLeast(0)
    }
    // %02d sets a minimum width of two, not a maximum. So 125 s becomes 02:05, 0 becomes 00:00,
    // and 6000 s becomes 100:00, because minutes are never capped at 59.
    val durationText = remember(durationSec) {
        val minutes = durationSec / 60
        val seconds = durationSec % 60
        String.format("%02d:%02d", minutes, seconds)
    }

    AppSurfaceCard(contentPadding = PaddingValues(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(endedText, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                // The status line depends only on session.completed. Neither the duration nor the
                // end time affects it.
                val status = if (session.completed) "Завершено" else "Остановлено раньше"
                Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Text(durationText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Muscle labels are lowercase, unlike the capitalized difficulty and day-type labels. They appear
 * both in overview pills and in the full muscle bullet list.
 */
private fun MuscleGroup.toRuTitle(): String = when (this) {
    MuscleGroup.CHEST -> "грудь"
    MuscleGroup.BACK -> "спина"
    MuscleGroup.SHOULDERS -> "плечи"
    MuscleGroup.BICEPS -> "бицепс"
    MuscleGroup.TRICEPS -> "трицепс"
    MuscleGroup.CORE -> "кор"
    MuscleGroup.QUADS -> "квадрицепс"
    MuscleGroup.HAMSTRINGS -> "задняя поверхность бедра"
    MuscleGroup.GLUTES -> "ягодицы"
    MuscleGroup.CALVES -> "икры"
}

private fun Difficulty.toRuTitle(): String = when (this) {
    Difficulty.EASY -> "Легко"
    Difficulty.MEDIUM -> "Средне"
    Difficulty.HARD -> "Сложно"
}

/**
 * Written as a plain function taking the enum rather than an extension. It follows the same
 * exhaustive-when rule as the other mappers.
 */
private fun dayTypeToRuTitle(dayType: DayType): String = when (dayType) {
    DayType.ANY -> "Любой день"
    DayType.UPPER -> "День верха"
    DayType.LOWER -> "День низа"
}

/**
 * Trims whitespace and ignores case before checking the extension, so " Intro.GIF " counts as a
 * GIF while "intro.gif.png" does not.
 */
private fun isGifAsset(assetPath: String): Boolean = assetPath.trim().lowercase().endsWith(".gif")
