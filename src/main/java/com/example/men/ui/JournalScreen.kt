/*
 * Shows the journal list from the mood table. The current user scope's entries are observed as a
 * flow and turned into display rows only when that list changes. The search text then filters
 * those rows on each change. Adding an entry inserts a MoodEntry of type "journal" and does not
 * touch the list directly, so a new card appears only when observeJournal emits again. The draft
 * and the query are kept in saved state, so they survive configuration changes.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSurfaceCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The journal list: a new entry at the top, then the user's entries, pinned first and newest
 * first, found by text. A tap opens "journalDetail/{id}".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JournalScreen(nav: NavHostController) {
    val context = LocalContext.current
    // Not keyed, so the DAO is looked up once for as long as this screen stays in composition.
    val dao = remember { AppDatabase.get(context).moodDao() }
    val scope = rememberCoroutineScope()
    // The same scope id chooses which entries are observed and is stamped on every new entry, so
    // both always refer to the same user.
    val scopeUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()
    // Keyed on scopeUserId, so a change of user swaps in a new query flow. Until it emits, the
    // list is empty and the "Записей пока нет." text shows.
    val entries by remember(scopeUserId) { dao.observeJournal(scopeUserId) }.collectAsState(initial = emptyList())

    var draft by rememberSaveable { mutableStateOf("") }
    var query by rememberSaveable { mutableStateOf("") }

    // Built once with the default locale at first composition. Entries that are rebuilt later
    // reuse it, so a locale change made while the screen is open does not change the date format.
    val fmt = remember { SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()) }
    // Lowercasing is done here once per entry, so searching never lowercases notes per keystroke.
    // Distinct drops repeated tags, and the preview drops the pinned prefix before being cut to
    // 160 characters. Sorting by a Boolean descending puts true first. For example, newest-first
    // [A, B pinned, C] becomes [B, A, C].
    val items = remember(entries) {
        // observeJournal is newest first; the stable sort keeps that order inside each group.
        entries.map { e ->
            JournalUi(
                entry = e,
                note = e.note,
                noteLower = e.note.lowercase(Locale.getDefault()),
                pinned = e.note.isPinned(),
                tags = e.note.extractTags().distinct(),
                preview = e.note.cleanPinnedPrefix().take(160),
                dateText = fmt.format(Date(e.timestamp))
            )
        }.sortedByDescending { it.pinned }
    }
    // The query gets the same trim and default-locale lowercasing as noteLower, so matching
    // ignores case. For example, " Сон " finds any note that contains "сон" anywhere, tags
    // included. A blank query returns items unchanged.
    val shown = remember(items, query) {
        val q = query.trim().lowercase(Locale.getDefault())
        if (q.isEmpty()) items else items.filter { it.noteLower.contains(q) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Дневник") },
                navigationIcon = {
                    IconButton(onClick = { nav.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                }
            )
        }
    ) { inner ->
        LazyColumn(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(vertical = 12.dp)
        ) {
            // The input card, search field and empty text use fixed string keys. This keeps them
            // as the same lazy items while the entry cards below are filtered or reordered.
            item(key = "new") {
                AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        OutlinedTextField(
                            value = draft,
                            onValueChange = { draft = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Новая запись") },
                            placeholder = { Text("Что сейчас на душе? #теги, ★ в начале — закрепить") },
                            minLines = 3
                        )
                        AppPrimaryButton(
                            text = "Добавить запись",
                            onClick = {
                                val text = draft.trim()
                                if (text.isNotEmpty()) {
                                    // The field is cleared before the insert is launched. The
                                    // coroutine captures text, not draft, so clearing first does
                                    // not change what is saved.
                                    draft = ""
                                    // rememberCoroutineScope ties the insert to this screen's
                                    // composition and cancels it if the screen leaves composition.
                                    scope.launch {
                                        // The timestamp is the wall-clock time of the tap. The
                                        // card's dateText is later formatted from it.
                                        dao.insert(
                                            MoodEntry(
                                                userId = scopeUserId,
                                                timestamp = System.currentTimeMillis(),
                                                type = "journal",
                                                note = text
                                            )
                                        )
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = draft.isNotBlank()
                        )
                    }
                }
            }
            item(key = "search") {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Поиск") },
                    singleLine = true
                )
            }
            // Compares items, the full list, with shown, the filtered list, to pick the message.
            // No entries at all gives "Записей пока нет."; entries that exist but do not match the
            // query give "Ничего не найдено.".
            if (shown.isEmpty()) {
                item(key = "empty") {
                    Text(
                        if (items.isEmpty()) "Записей пока нет." else "Ничего не найдено.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // Keyed by entry id, so each card keeps its identity as the filter changes. The ids
            // must be unique among the rows. launchSingleTop stops a double tap from stacking two
            // copies of the same detail route.
            items(shown, key = { it.entry.id }) { ui ->
                AppSurfaceCard(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { nav.navigate("journalDetail/${ui.entry.id}") { launchSingleTop = true } }
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The star is added back here because the preview has the pinned prefix
                        // stripped.
                        Text(
                            (if (ui.pinned) "★ " else "") + ui.dateText,
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // The preview is already at most 160 characters and is then clipped again
                        // to three lines with an ellipsis.
                        Text(
                            ui.preview,
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Medium,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The tag line is left out when the note has no tags. A "#" is put before
                        // each extracted tag, and repeated tags appear only once because of
                        // distinct().
                        if (ui.tags.isNotEmpty()) {
                            Text(
                                ui.tags.joinToString(" ") { "#$it" },
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
            }
        }
    }
}
