/*
 * Renders the searchable exercise catalog as one lazy list. The whole catalog goes through a text
 * query, an equipment filter and an optional category, is grouped by category, and each group is
 * emitted as a header followed by its exercise rows. The query, equipment and category state live
 * in ExercisesScreen and are handed to the row composables, which change them. Each thumbnail is
 * chosen by its asset path and by the GIF setting: a still image, an animated GIF drawn by a
 * GIF-capable loader, or a fallback.
 */
package com.example.men.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.example.men.exercises.Equipment
import com.example.men.exercises.Exercise
import com.example.men.exercises.ExerciseCatalog
import com.example.men.exercises.ExerciseCategory
import com.example.men.settings.AppSettings
import com.example.men.ui.components.AppBackdrop
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.AssetGifFirstFrame
import com.example.men.ui.components.NoGifThumb
import java.util.Locale

/**
 * Rows are only reported through onOpen; navigation is left to the caller.
 */
@Composable
fun ExercisesScreen(onOpen: (String) -> Unit) {
    val context = LocalContext.current
    // The initial value of true means GIFs count as enabled until the settings flow first emits,
    // and the state object is passed on to the item content.
    val gifsEnabledState = AppSettings.gifsEnabledFlow(context).collectAsState(initial = true)
    val gifsEnabled by gifsEnabledState


    // The state holders, not their values, go to the search field and the filter row, so those
    // composables see the same state the filter below reads.
    val queryState = remember { mutableStateOf("") }
    val query by queryState
    val filterState = remember { mutableStateOf(EquipmentFilter.ALL) }
    val filter by filterState
    // A null category means no category filter, which is the "Все" chip.
    var category by remember { mutableStateOf<ExerciseCategory?>(null) }

    // The catalog is read once per composition; the chip counts below use this full list, so
    // typing a query never changes them.
    val exercises = remember { ExerciseCatalog.all }
    val categoryCounts = remember(exercises) {
        exercises.groupingBy { it.category }.eachCount()
    }

    // The list is recomputed only when one of these keys changes; all three conditions must hold
    // for an exercise to stay.
    val filtered = remember(query, filter, category, exercises) {
        // Trimming makes a query of spaces alone count as empty, so it matches every exercise.
        val q = query.trim()
        exercises.filter { ex ->
            val matchesQuery = q.isEmpty() || ex.title.contains(q, ignoreCase = true) || ex.summary.contains(q, ignoreCase = true)

            val matchesEquip = when (filter) {
                EquipmentFilter.ALL -> true
                // BOTH passes the HOME and the GYM filters, so a home-or-gym exercise appears
                // under either one.
                EquipmentFilter.HOME -> (ex.media.equipment == Equipment.HOME || ex.media.equipment == Equipment.BOTH)
                EquipmentFilter.GYM -> (ex.media.equipment == Equipment.GYM || ex.media.equipment == Equipment.BOTH)
            }

            val matchesCategory = (category == null || ex.category == category)

            matchesQuery && matchesEquip && matchesCategory
        }
    }

    // Groups come out in ExerciseCategory declaration order, whatever order the catalog uses, and
    // a category with no matches gives no group and so no header.
    val grouped = remember(filtered) {
        val map = filtered.groupBy { it.category }
        ExerciseCategory.values().mapNotNull { cat ->
            map[cat]?.let { cat to it }
        }
    }

    // With GIFs off the loader is null, so ExerciseThumb never takes the animated branch; turning
    // the setting on builds a new loader, because gifsEnabled is a key.
    val imageLoader = remember(context, gifsEnabled) {
        if (!gifsEnabled) return@remember null
        ImageLoader.Builder(context)
            .components {
                add(ImageDecoderDecoder.Factory())
                add(GifDecoder.Factory())
            }
            .build()
    }
    AppBackdrop {

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Fixed string keys keep each control's item identity stable while the result items
            // above and below it change.
            item(key = "header") {
                ExercisesHeader()
            }

            item(key = "search") {
                ExercisesSearchField(queryState)
            }

            item(key = "category_title") {
                CategoryTitle()
            }

            // Selecting a chip only writes category; the filtered list is then recomputed because
            // category is one of its keys.
            item(key = "categories") {
                CategoryRow(
                    selected = category,
                    total = exercises.size,
                    counts = categoryCounts,
                    onSelect = { category = it }
                )
            }

            item(key = "place_title") {
                PlaceTitle()
            }

            item(key = "place_filters") {
                ExercisesFilterRow(filterState)
            }

            item(key = "result_count") {
                ExercisesResultCount(filtered)
            }

            // The empty message sits below the controls and the result count, so the user can
            // still change the filters.
            if (filtered.isEmpty()) {
                item(key = "empty") {
                    EmptyResults()
                }
            }

            // Each group adds a header keyed by the category name and then its rows; the keys must
            // be unique across the whole LazyColumn, so exercise ids must not repeat.
            grouped.forEach { (cat, items) ->
                item(key = "header_${cat.name}") {
                    CategoryHeader(cat, items)
                }
                // The value ExerciseItemContent returns is called with this lazy item scope and
                // the row index.
                items(items.size, key = { items[it].id }) { idx ->
                    ExerciseItemContent(items, imageLoader, onOpen, gifsEnabledState)(this, idx)
                }
            }

            item(key = "bottom_space") {
                BottomSpace()
            }
        }
    }
}

@Composable
private fun ExercisesHeader() {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Упражнения", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
        Text(
            "Дыхание, фокус, тело и силовые: выбери практику под своё состояние.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun CategoryTitle() {
    Text("Категория", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun PlaceTitle() {
    Text("Где заниматься", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun EmptyResults() {
    Text(
        "Ничего не найдено. Попробуй другой запрос или сбрось фильтры.",
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

@Composable
private fun BottomSpace() {
    Spacer(Modifier.height(24.dp))
}

@Composable
private fun CategoryChipIcon() {
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
}

@Composable
private fun FilterChipIcon() {
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
}

/**
 * Draws the category chips in a horizontally scrolling row: an "all" chip with the total, then one
 * chip for each category whose count is above zero.
 */
@Composable
fun CategoryRow(
    selected: ExerciseCategory?,
    total: Int,
    counts: Map<ExerciseCategory, Int>,
    onSelect: (ExerciseCategory?) -> Unit
) {
    val scroll = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(scroll),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Tapping "Все" always clears the category, even if it is already selected.
        CategoryChip(
            text = "Все $total",
            selected = selected == null,
            onClick = { onSelect(null) }
        )

        ExerciseCategory.values().forEach { cat ->
            val count = counts[cat] ?: 0
            // A category missing from counts counts as 0 and gets no chip.
            if (count > 0) {
                // Tapping the selected chip again clears the selection; for example, with STRENGTH
                // selected, a tap on STRENGTH sends null and a tap on BODY sends BODY.
                CategoryChip(
                    text = "${cat.title} $count",
                    selected = selected == cat,
                    onClick = { onSelect(if (selected == cat) null else cat) }
                )
            }
        }
    }
}

/**
 * A selected chip is shown only by its leading check icon; with a null leadingIcon the AssistChip
 * draws no icon. Long labels are cut to one line with an ellipsis.
 */
@Composable
private fun CategoryChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    AssistChip(
        onClick = onClick,
        label = {
            Text(
                text = text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        },
        leadingIcon = if (selected) {
            {
                CategoryChipIcon()
            }
        } else {
            null
        }
    )
}

/**
 * Marks selection with the same check icon as CategoryChip, but its label has no line limit.
 */
@Composable
fun FilterChip(text: String, selected: Boolean, onClick: () -> Unit) {
    AssistChip(
        onClick = onClick,
        label = { Text(text) },
        leadingIcon = if (selected) {
            {
                FilterChipIcon()
            }
        } else {
            null
        }
    )
}

/**
 * Lays out an 88dp thumbnail beside the title, summary and meta chips; the opt-in is for FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ExerciseListCard(
    exercise: Exercise,
    gifsEnabled: Boolean,
    imageLoader: ImageLoader?,
    onClick: () -> Unit
) {
    // Both `when` blocks are exhaustive over their enums with no else, so a new enum value will
    // not compile until a label is added here.
    val equipText = when (exercise.media.equipment) {
        Equipment.HOME -> "Дом"
        Equipment.GYM -> "Зал"
        Equipment.BOTH -> "Дом/зал"
    }

    val categoryText = when (exercise.category) {
        ExerciseCategory.STRENGTH -> "Силовая"
        ExerciseCategory.BODY -> "Тело"
        ExerciseCategory.MOBILITY -> "Мобилити"
        ExerciseCategory.BREATHING -> "Дыхание"
        ExerciseCategory.FOCUS -> "Фокус"
        ExerciseCategory.SLEEP -> "Сон"
        ExerciseCategory.PANIC -> "Паника"
    }

    AppSurfaceCard(
        onClick = onClick,
        contentPadding = PaddingValues(12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ExerciseThumb(
                exercise = exercise,
                gifsEnabled = gifsEnabled,
                imageLoader = imageLoader,
                modifier = Modifier.size(88.dp)
            )

            // The weight gives the text column all the width left after the thumbnail and spacing.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = exercise.title,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = exercise.summary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )

                // FlowRow moves chips onto the next line when they do not fit the column width.
                androidx.compose.foundation.layout.FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    ExerciseListCardMetaChips(categoryText, equipText, exercise)
                }
            }
        }
    }
}

@Composable
fun MetaChip(text: String) {
    Surface(
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
        )
    }
}

@Composable
private fun ExerciseThumb(
    exercise: Exercise,
    gifsEnabled: Boolean,
    imageLoader: ImageLoader?,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    // imageAssetPath comes first. A non-null but blank imageAssetPath is kept by ?: and so falls
    // through to NoGifThumb, even if a GIF path exists.
    val assetPath = exercise.media.imageAssetPath ?: exercise.media.gifAssetPath
    val context = LocalContext.current

    Box(
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.TopStart
    ) {
        if (!assetPath.isNullOrBlank()) {
            // Non-GIF assets use the default AsyncImage loader, since they need no GIF decoding
            // and do not depend on the GIF setting.
            if (!isGifAsset(assetPath)) {
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data("file:///android_asset/$assetPath")
                        .crossfade(false)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else if (gifsEnabled && imageLoader != null) {
                coil.compose.AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data("file:///android_asset/$assetPath")
                        .crossfade(false)
                        .build(),
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // A GIF path with GIFs disabled or no loader is handed to AssetGifFirstFrame
                // rather than decoded by the loader.
                AssetGifFirstFrame(
                    gifAssetPath = assetPath,
                    modifier = Modifier.fillMaxSize(),
                    scale = ContentScale.Crop
                )
            }
        } else {
            // Used whenever both asset paths are null or the chosen path is blank.
            NoGifThumb(exercise, Modifier.fillMaxSize())
        }
    }
}

/**
 * Surrounding spaces and letter case are ignored, so "run.GIF " counts as a GIF; Locale.ROOT keeps
 * the lowercase of "GIF" from turning into a dotless ı under a Turkish default locale.
 */
private fun isGifAsset(path: String): Boolean = path.trim().lowercase(Locale.ROOT).endsWith(".gif")
