package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Check-in: mood, energy and stress on 1..5 and an optional note, saved as one "checkin" entry for
 * the current user scope. Saving marks the guide's check-in step done and closes the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckInScreen(
    onBack: () -> Unit,
    onNeedAuth: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val dao = remember { AppDatabase.get(context).moodDao() }
    val spacing = MaterialTheme.spacing
    val scope = rememberCoroutineScope()
    val scopeUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()

    var mood by rememberSaveable { mutableIntStateOf(3) }
    var energy by rememberSaveable { mutableIntStateOf(3) }
    var stress by rememberSaveable { mutableIntStateOf(3) }
    var note by rememberSaveable { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }

    fun save() {
        if (saving) return
        saving = true
        scope.launch {
            dao.insert(
                MoodEntry(
                    userId = scopeUserId,
                    timestamp = System.currentTimeMillis(),
                    type = "checkin",
                    mood = mood,
                    energy = energy,
                    stress = stress,
                    note = note.trim()
                )
            )
            MentalAppRootCheckInDoneAction(context).markCheckInDone()
            // Navigation must run on the main thread, whichever thread the store's write resumed on.
            withContext(Dispatchers.Main) { onClose() }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Чек-ин") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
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
                .padding(horizontal = spacing.screenHorizontal, vertical = spacing.screenVertical),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            item(key = "mood") { CheckInScale("Настроение", "1 — очень плохо, 5 — отлично", mood) { mood = it } }
            item(key = "energy") { CheckInScale("Энергия", "1 — нет сил, 5 — много сил", energy) { energy = it } }
            item(key = "stress") { CheckInScale("Стресс", "1 — спокойно, 5 — очень напряжённо", stress) { stress = it } }
            item(key = "note") {
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Заметка (необязательно)") },
                    minLines = 3
                )
            }
            if (scopeUserId == AuthUserStore.GUEST_USER_ID) {
                item(key = "auth") {
                    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(
                                "Чек-ин сохранится на этом устройстве. Войди, чтобы вести записи в своём аккаунте.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            TextButton(onClick = onNeedAuth) { Text("Войти") }
                        }
                    }
                }
            } else {
                // Signed in: the same way leads to the account (sign-out is there).
                item(key = "account") { TextButton(onClick = onNeedAuth) { Text("Аккаунт") } }
            }
            item(key = "save") {
                AppPrimaryButton(
                    text = "Сохранить",
                    onClick = { save() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving
                )
            }
        }
    }
}

@Composable
private fun CheckInScale(title: String, hint: String, value: Int, onChange: (Int) -> Unit) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (1..5).forEach { level ->
                    SegmentedChip(text = "$level", selected = value == level, onClick = { onChange(level) })
                }
            }
            Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
