/*
 * Shows and edits a four-field intake profile: preferred name, current focus, session goal and
 * boundaries. On entry, a launched effect loads the profile through AiIntakeRepository into
 * saveable state. The screen opens read-only, and the edit button turns each card into a text
 * field. Saving builds a UserIntake stamped with the current instant and passes it to saveProfile.
 * It then replaces every field with the profile that comes back and leaves edit mode. Whether a
 * token exists, together with the repository's sync flag, decides which status message appears
 * after loading or saving.
 */
package com.example.men.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.ai.AiIntakeRepository
import com.example.men.auth.AuthRepository
import com.example.men.settings.UserIntake
import com.example.men.ui.components.AppScreenLazy
import com.example.men.ui.theme.Cream
import com.example.men.ui.theme.CreamDim
import com.example.men.ui.theme.Glass
import com.example.men.ui.theme.Gold
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The caller supplies only onBack, which only the back button invokes. All profile state lives in
 * the rememberSaveable values below, not in the caller.
 */
@Composable
fun IntakeFlowScreen(
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is read on every recomposition rather than remembered. It picks the explanatory text in
    // the status card and decides which message a load or save without account sync produces.
    val hasToken = AuthRepository.hasToken(context)

    var preferredName by rememberSaveable { mutableStateOf("") }
    var currentFocus by rememberSaveable { mutableStateOf("") }
    var sessionGoal by rememberSaveable { mutableStateOf("") }
    var boundaries by rememberSaveable { mutableStateOf("") }
    // This holds the raw timestamp string from the profile. formatUpdatedAt only derives display
    // text from it, so the stored value itself is never reformatted.
    var updatedAtIso by rememberSaveable { mutableStateOf<String?>(null) }
    // This starts true and only the load effect sets it to false. Nothing sets it back, so it also
    // marks a finished load for the effect's guard, and it gates the edit and save buttons until
    // then.
    var isLoading by rememberSaveable { mutableStateOf(true) }
    // This starts in view mode. Only the edit button sets it true, and only a completed save sets
    // it back to false.
    var isEditing by rememberSaveable { mutableStateOf(false) }
    var statusMessage by rememberSaveable { mutableStateOf<String?>(null) }

    // The four text fields are the keys, so the UserIntake is rebuilt and isFilled re-evaluated
    // whenever any of them changes, including on each keystroke while editing. The border colour
    // and the headline follow this value live.
    val isFilled = remember(preferredName, currentFocus, sessionGoal, boundaries) {
        UserIntake(
            preferredName = preferredName,
            currentFocus = currentFocus,
            sessionGoal = sessionGoal,
            boundaries = boundaries,
            updatedAt = updatedAtIso
        ).isFilled
    }

    // Runs when the screen enters composition and overwrites all four fields with the loaded
    // profile; after recreation the restored fields (and any unsaved edits) are kept.
    LaunchedEffect(Unit) {
        // isLoading is false only after a finished load, so a recreated screen skips the reload.
        // If recreation happens mid-load, the flag is still true and the load runs again from the
        // start.
        if (!isLoading) return@LaunchedEffect
        val result = AiIntakeRepository.loadProfile(context)
        preferredName = result.profile.preferredName
        currentFocus = result.profile.currentFocus
        sessionGoal = result.profile.sessionGoal
        boundaries = result.profile.boundaries
        updatedAtIso = result.profile.updatedAt
        isLoading = false
        // A missing account sync is reported only when a token exists: the user is told a local
        // copy is open. Without a token, a local-only result is expected and no message is shown.
        statusMessage = if (!result.syncedWithAccount && hasToken) {
            "Не удалось обновить профиль из аккаунта. Сейчас открыта локальная версия."
        } else {
            null
        }
    }

    AppScreenLazy(
        title = "Профиль для AI-психологов",
        subtitle = "Коротко опиши, как к тебе обращаться, что сейчас важно и какой формат общения тебе подходит. Эти данные AI-психологи используют как фон новых диалогов."
    ) {
        item(key = "status") {
            Card(
                border = BorderStroke(
                    1.dp,
                    if (isFilled) {
                        // The border shows completeness: this fixed colour at 45% alpha when
                        // isFilled, and the theme's Gold at the same alpha otherwise.
                        Color(0xFF2ECC71).copy(alpha = 0.45f)
                    } else {
                        Gold.copy(alpha = 0.45f)
                    }
                ),
                colors = CardDefaults.cardColors(containerColor = Glass)
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // While editing, the prompt text shows even for a filled profile, so the
                    // "already saved" headline never appears in edit mode.
                    Text(
                        if (isFilled && !isEditing) "Профиль уже сохранён" else "Ответь на несколько вопросов, чтобы новые диалоги начинались точнее",
                        color = Cream,
                        fontWeight = FontWeight.SemiBold
                    )
                    if (!hasToken) {
                        Text(
                            "AI-психологов можно открывать и без профиля. Анкета просто помогает сразу подсказать тебе нужный формат начала.",
                            color = CreamDim,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        Text(
                            "Профиль синхронизируется с аккаунтом и будет доступен в AI-психологах и в мобильном чате.",
                            color = CreamDim,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // A null or blank timestamp hides this line entirely. Any other string is
                    // shown formatted, or exactly as stored if it cannot be parsed.
                    updatedAtIso?.takeIf { it.isNotBlank() }?.let { updatedAtValue ->
                        Text(
                            "Обновлено: ${formatUpdatedAt(updatedAtValue)}",
                            color = CreamDim,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }

        item(key = "preferred_name") {
            Card(colors = CardDefaults.cardColors(containerColor = Glass)) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("1. Как к тебе обращаться?", color = Cream, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Подскажи имя или обращение, которое AI-психологам будет удобно использовать.",
                        color = CreamDim,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // Each question card follows the same pattern: in edit mode a text field is
                    // bound to its state variable, otherwise the current value is shown. The field
                    // is also disabled while the initial load runs.
                    if (isEditing) {
                        OutlinedTextField(
                            value = preferredName,
                            onValueChange = { preferredName = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("Например: Ники") },
                            minLines = 1,
                            maxLines = 2
                        )
                    } else {
                        // ifBlank treats whitespace-only input as empty for display, so "   "
                        // shows the placeholder while the state still holds the spaces.
                        Text(
                            preferredName.ifBlank { "Пока не указано" },
                            color = Cream
                        )
                    }
                }
            }
        }

        item(key = "current_focus") {
            Card(colors = CardDefaults.cardColors(containerColor = Glass)) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("2. Что сейчас у тебя болит, тревожит или не даёт покоя?", color = Cream, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Коротко опиши главное состояние, ситуацию или тему, с которой ты пришёл.",
                        color = CreamDim,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    if (isEditing) {
                        OutlinedTextField(
                            value = currentFocus,
                            onValueChange = { currentFocus = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("Например: тревога, груз отношений, выгорание, страх времени") },
                            minLines = 3,
                            maxLines = 4
                        )
                    } else {
                        Text(
                            currentFocus.ifBlank { "Пока не заполнено" },
                            color = Cream
                        )
                    }
                }
            }
        }

        item(key = "session_goal") {
            Card(colors = CardDefaults.cardColors(containerColor = Glass)) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("3. Чего хочешь достичь в этих диалогах?", color = Cream, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Например: понять рисунок страха, разобрать границы, вернуть больше опоры или решить конкретное поведение.",
                        color = CreamDim,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    if (isEditing) {
                        OutlinedTextField(
                            value = sessionGoal,
                            onValueChange = { sessionGoal = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("Например: хочу прожить это не как человек, всё пропало, а как мужчина, я снова смогу") },
                            minLines = 3,
                            maxLines = 4
                        )
                    } else {
                        Text(
                            sessionGoal.ifBlank { "Пока не заполнено" },
                            color = Cream
                        )
                    }
                }
            }
        }

        item(key = "boundaries") {
            Card(colors = CardDefaults.cardColors(containerColor = Glass)) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("4. Что AI-психологам важно учитывать и каких форматов общения стоит избегать?", color = Cream, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Например: больше структуры, мягкий темп, бережно к психотропам, сухой стиль, не трогать конкретные темы без подготовки.",
                        color = CreamDim,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    if (isEditing) {
                        OutlinedTextField(
                            value = boundaries,
                            onValueChange = { boundaries = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("Например: работа с интимностью, сильный буст травмой, отсутствие шаблонных советов") },
                            minLines = 3,
                            maxLines = 5
                        )
                    } else {
                        Text(
                            boundaries.ifBlank { "Пока не заполнено" },
                            color = Cream
                        )
                    }
                }
            }
        }

        // The message card is emitted as a lazy-list item only when a message exists. A null
        // message removes the item instead of rendering an empty card.
        statusMessage?.let { message ->
            item(key = "message") {
                Card(colors = CardDefaults.cardColors(containerColor = Glass)) {
                    Text(
                        message,
                        modifier = Modifier.padding(12.dp),
                        color = CreamDim,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        item(key = "actions") {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                if (isEditing) {
                    // The save runs in the scope from rememberCoroutineScope, which is cancelled
                    // when this screen leaves composition.
                    OutlinedButton(
                        enabled = !isLoading,
                        onClick = {
                            scope.launch {
                                // Saved on the device, then to the account when signed in; the
                                // account's echo (with its updatedAt) is what the screen shows.
                                val result = AiIntakeRepository.saveProfile(
                                    context,
                                    UserIntake(
                                        preferredName = preferredName,
                                        currentFocus = currentFocus,
                                        sessionGoal = sessionGoal,
                                        boundaries = boundaries,
                                        updatedAt = Instant.now().toString()
                                    )
                                )
                                // The returned profile replaces what was typed, so whatever the
                                // repository returns becomes visible at once. Edit mode ends only
                                // after the suspending call returns.
                                preferredName = result.profile.preferredName
                                currentFocus = result.profile.currentFocus
                                sessionGoal = result.profile.sessionGoal
                                boundaries = result.profile.boundaries
                                updatedAtIso = result.profile.updatedAt
                                isEditing = false
                                // There are three outcomes: synced with the account; signed in but
                                // not synced, so the data is kept on the device; or no token,
                                // where the local copy is already in use and syncing needs a
                                // login.
                                statusMessage = if (result.syncedWithAccount) {
                                    "Профиль сохранён."
                                } else if (hasToken) {
                                    "Профиль сохранён на устройстве. Синхронизировать с аккаунтом не удалось."
                                } else {
                                    "AI-психологи уже используют этот профиль. Для синхронизации с аккаунтом позже нужен логин."
                                }
                            }
                        }
                    ) { Text("Сохранить") }
                } else {
                    // Entering edit mode clears any earlier message, so a stale sync notice does
                    // not stay beside new edits.
                    Button(
                        enabled = !isLoading,
                        onClick = {
                            isEditing = true
                            statusMessage = null
                        }
                    ) {
                        Text("Изменить профиль")
                    }
                }
                Spacer(modifier = Modifier.size(10.dp))
                // Back is never disabled, so it works during loading and editing. Edits that were
                // not saved are not written anywhere by this screen.
                Button(onClick = onBack) { Text("Назад") }
            }
        }
    }
}

/**
 * Turns an ISO-8601 instant string into Russian display text in Moscow time. When Instant.parse
 * throws, it returns the input unchanged, so a malformed timestamp is shown as stored rather than
 * crashing composition.
 */
private fun formatUpdatedAt(value: String): String {
    val instant = runCatching { Instant.parse(value) }.getOrNull() ?: return value
    // The pattern gives an unpadded day, the full Russian month name and 24-hour time; the year is
    // left out.
    val formatter = DateTimeFormatter.ofPattern("d MMMM, HH:mm", Locale("ru"))
    // The zone is fixed rather than taken from the device. Moscow is UTC+3, so an instant at
    // 21:30Z renders with the next day's number and 00:30.
    return instant.atZone(ZoneId.of("Europe/Moscow")).format(formatter)
}
