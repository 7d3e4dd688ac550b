/*
 * Shows one saved journal note for the current scoped user and lets the user read, edit, pin or
 * unpin, share or delete it. JournalDetailScreen owns three pieces of state: the loaded entry, the
 * editing flag and the edit buffer. It hands them to the top bar and editor as getter lambdas and
 * setter callbacks. Those children write the change through MoodDao first and only then update the
 * screen state. Pin state, tags and the displayed body are all derived from the saved note, not
 * from the edit buffer.
 */
package com.example.men.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodDao
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppSurfaceCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun JournalDetailScreen(
    id: Long,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Remembered so the DAO lookup happens once for this screen rather than on every
    // recomposition.
    val dao = remember { AppDatabase.get(context).moodDao() }
    val scope = rememberCoroutineScope()
    // A change of scoped user re-triggers the load below, so the entry shown always belongs to the
    // current scope.
    val scopedUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()

    // Null both before loading finishes and when no entry matches, so the not-found message also
    // appears briefly during the initial load.
    var entry by remember { mutableStateOf<MoodEntry?>(null) }
    var isEditing by remember { mutableStateOf(false) }
    // Edit buffer kept apart from entry.note; only Save copies it into the entry, so the saved
    // note stays untouched while typing.
    var text by remember { mutableStateOf("") }

    // Wraps a plain-text send intent in a chooser, so the user picks the target app each time.
    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    // Re-runs whenever id or scopedUserId changes and overwrites the buffer with the loaded note,
    // discarding any unsaved edits.
    LaunchedEffect(id, scopedUserId) {
        entry = dao.getByIdForUser(id, scopedUserId)
        text = entry?.note.orEmpty()
    }

    // Empty string when no entry is loaded, so the derived values below never see null.
    val note = entry?.note.orEmpty()
    // Keyed on the saved note, so pin state and tags are recomputed only after a save or pin
    // toggle, not while typing. A note with eight hashtags shows only the first six, duplicates
    // included.
    val pinned = remember(note) { note.isPinned() }
    val tags = remember(note) { note.extractTags().take(6) }

    // Keyed on the timestamp; with no entry the header shows a dash. Formats day, abbreviated
    // month, year and 24-hour time in the device locale.
    val dateText = remember(entry?.timestamp) {
        val ts = entry?.timestamp ?: return@remember "—"
        SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(ts))
    }

    // The top bar gets lambdas rather than values, so its click handlers read the entry and buffer
    // as they are at click time.
    Scaffold(
        topBar = {
            JournalDetailTopBar(
                onBack = onBack,
                scope = scope,
                dao = dao,
                context = context,
                note = note,
                entryState = { entry },
                isEditingState = { isEditing },
                textState = { text },
                pinned = pinned,
                onEntryChange = { entry = it; text = it.note },
                onEditingChange = { isEditing = it },
                onShare = { shareText(context, note) }
            )
        }
    ) { padding ->
        if (entry == null) {
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Запись не найдена.")
            }
            // Ends the content lambda here so the detail layout below is never built for a missing
            // entry.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                JournalDetailHeader(
                    dateText = dateText,
                    tags = tags,
                    pinned = pinned,
                    id = id
                )
            }

            // While editing, the editor card replaces both the read-only body and the edit and
            // delete buttons.
            if (isEditing) {
                AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                    JournalDetailEditor(
                        textState = { text },
                        scope = scope,
                        dao = dao,
                        context = context,
                        entryState = { entry },
                        isEditingState = { isEditing },
                        onTextChange = { text = it },
                        onEntryChange = { entry = it },
                        onEditingChange = { isEditing = it }
                    )
                }
            } else {
                AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                    JournalDetailBody(note = note)
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    FilledTonalButton(
                        onClick = { isEditing = true },
                        modifier = Modifier.weight(1f)
                    ) { Text("Редактировать") }

                    // Ignores clicks when no entry is loaded; deletion runs in the screen's
                    // coroutine scope and navigates back only after it finishes.
                    Button(
                        onClick = {
                            val e = entry ?: return@Button
                            scope.launch { deleteJournalEntry(dao, e, onBack) }
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                    ) { Text("Удалить") }
                }
            }
        }
    }
}

// A note counts as pinned when it starts with one of the pin markers.
internal fun String.isPinned(): Boolean {
    // Leading whitespace is ignored, so "  [pin] call mom" counts as pinned.
    val t = this.trimStart()
    return t.startsWith("★") || t.startsWith("[pin]") || t.startsWith("PIN:")
}

/**
 * Unpinning strips the markers in the order ★, [pin], PIN:, each at most once, then trims. So
 * "PIN: buy milk" becomes "buy milk". Pinning always adds a star, so "buy milk" becomes "★ buy
 * milk". Leading whitespace is dropped either way.
 */
private fun String.togglePinned(): String {
    val t = trimStart()
    return if (t.isPinned()) {
        t.removePrefix("★")
            .removePrefix("[pin]")
            .removePrefix("PIN:")
            .trimStart()
    } else {
        "★ $t"
    }
}

/**
 * Strips only the star marker; "[pin]" and "PIN:" notes are returned unchanged, and a note without
 * a star keeps its original leading whitespace.
 */
internal fun String.cleanPinnedPrefix(): String {
    val t = trimStart()
    return if (t.startsWith("★")) t.removePrefix("★").trimStart() else this
}

internal fun String.extractTags(): List<String> {
    // A tag is # followed by Latin or Cyrillic letters (including Ё and ё), digits or underscores.
    // Results are lowercased in the default locale, so "#Work #Работа" yields ["work", "работа"].
    val re = Regex("#([A-Za-zА-Яа-яЁё0-9_]+)")
    return re.findAll(this).map { it.groupValues[1].lowercase(Locale.getDefault()) }.toList()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun JournalDetailTopBar(
    onBack: () -> Unit,
    scope: CoroutineScope,
    dao: MoodDao,
    context: Context,
    note: String,
    entryState: () -> MoodEntry?,
    isEditingState: () -> Boolean,
    textState: () -> String,
    pinned: Boolean,
    onEntryChange: (MoodEntry) -> Unit,
    onEditingChange: (Boolean) -> Unit,
    onShare: () -> Unit
) {
    TopAppBar(
        title = { Text("Запись") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
        },
        actions = {
            val e = entryState() ?: return@TopAppBar
            // Pin and share work on the saved note; they are hidden while the text is being edited.
            if (!isEditingState()) {
                // Toggles the pin on the saved note, not the edit buffer. The entry and buffer are
                // updated only after the DAO update returns, via onEntryChange, which also resets
                // the buffer to the new note.
                IconButton(onClick = {
                    val updated = e.copy(note = note.togglePinned())
                    scope.launch {
                        dao.update(updated)
                        onEntryChange(updated)
                    }
                }) { Text(if (pinned) "★" else "☆", style = MaterialTheme.typography.titleLarge) }
                IconButton(onClick = onShare) { Icon(Icons.Filled.Share, contentDescription = "Поделиться") }
            }
        }
    )
}

@Composable
private fun JournalDetailHeader(
    dateText: String,
    tags: List<String>,
    pinned: Boolean,
    id: Long
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // A pinned note shows the pinned label in place of its numeric id.
        Text(if (pinned) "★ Закреплено" else "Запись #$id", style = MaterialTheme.typography.titleMedium)
        Text(dateText, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (tags.isNotEmpty()) {
            // Tags are shown in their lowercased form, each re-prefixed with # and separated by
            // spaces.
            Text(tags.joinToString(" ") { "#$it" }, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun JournalDetailEditor(
    textState: () -> String,
    scope: CoroutineScope,
    dao: MoodDao,
    context: Context,
    entryState: () -> MoodEntry?,
    isEditingState: () -> Boolean,
    onTextChange: (String) -> Unit,
    onEntryChange: (MoodEntry) -> Unit,
    onEditingChange: (Boolean) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(
            value = textState(),
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxWidth(),
            minLines = 5
        )
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Reads the buffer at click time. The entry is replaced and editing ends only after
            // the DAO update completes, so the form stays open until the write is done.
            Button(
                onClick = {
                    val e = entryState() ?: return@Button
                    val updated = e.copy(note = textState())
                    scope.launch {
                        dao.update(updated)
                        // Sets only the entry; the buffer already holds the saved text, so it is
                        // not reset here.
                        onEntryChange(updated)
                        onEditingChange(false)
                    }
                },
                modifier = Modifier.weight(1f)
            ) { Text("Сохранить") }
            OutlinedButton(
                onClick = {
                    // Cancelling drops the edits: the buffer goes back to the saved note.
                    onTextChange(entryState()?.note.orEmpty())
                    onEditingChange(false)
                },
                modifier = Modifier.weight(1f)
            ) { Text("Отмена") }
        }
    }
}

@Composable
private fun JournalDetailBody(note: String) {
    // Shows the note without a leading star, since the header already signals the pinned state.
    Text(note.cleanPinnedPrefix(), style = MaterialTheme.typography.bodyLarge)
}

// Deletes the entry, then leaves the screen (navigation on the main thread, wherever the delete resumed).
private suspend fun deleteJournalEntry(dao: MoodDao, e: MoodEntry, onBack: () -> Unit) {
    // Navigation runs only after the delete returns, so the screen never leaves while the row
    // still exists.
    dao.delete(e)
    withContext(Dispatchers.Main) { onBack() }
}
