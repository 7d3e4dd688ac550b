/*
 * Shows an update dialog driven by a nullable UpdateDialogState. When the state is null nothing is
 * drawn. Available shows the version line and notes with Download and Later buttons, and Message
 * shows a plain notice with OK. AppUpdatePrompt holds the state and fills it from a launched
 * check. Each button either clears the state or replaces it with a Message.
 */
package com.example.men.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.example.men.updates.AppUpdateChecker
import com.example.men.updates.AppUpdateResult
import com.example.men.updates.UpdatePromptPrefs

/**
 * There are only two dialog contents, and "no dialog" is a null state rather than a third case.
 */
internal sealed interface UpdateDialogState {
    data class Available(val update: AppUpdateResult) : UpdateDialogState
    data class Message(val title: String, val message: String) : UpdateDialogState
}

/** "Позже" keeps the prompt for that version away for three days. */
private const val UPDATE_SNOOZE_MS = 3L * 24 * 60 * 60 * 1000

/**
 * The update prompt at the app's start: the update manifest is read once; a newer build than this
 * one opens a dialog that opens its download or puts the prompt off. A failed check shows nothing.
 */
@Composable
internal fun AppUpdatePrompt() {
    val context = LocalContext.current
    // Plain remember keeps the state only while this composable stays in the composition.
    var dialog by remember { mutableStateOf<UpdateDialogState?>(null) }
    // The effect is keyed on Unit, so the check runs once each time the prompt enters the
    // composition, not on recomposition. Leaving the composition cancels it.
    LaunchedEffect(Unit) {
        // A failed result is ignored and dialog stays null. A newer build opens the dialog only if
        // UpdatePromptPrefs allows that version code, so a snoozed version stays hidden.
        AppUpdateChecker.checkForUpdate().onSuccess { update ->
            if (update.hasUpdate && UpdatePromptPrefs.canShow(context, update.latestVersionCode)) {
                dialog = UpdateDialogState.Available(update)
            }
        }
    }
    // Download sets the state to null when startActivity returns. If it throws, for example with
    // no app for the link, the state becomes a Message that carries the URL. Later snoozes that
    // version code before closing. Dismissing either dialog from outside just clears it without a
    // snooze.
    when (val d = dialog) {
        null -> Unit
        is UpdateDialogState.Available -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = { Text(d.update.title) },
            text = {
                Text((listOf("Версия ${d.update.latestVersionName}, у вас ${d.update.currentVersionName}.") + d.update.notes).joinToString("\n"))
            },
            confirmButton = {
                TextButton(onClick = {
                    dialog = runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(d.update.downloadUrl))) }
                        .fold({ null }, { UpdateDialogState.Message("Не удалось открыть ссылку", d.update.downloadUrl) })
                }) { Text("Скачать") }
            },
            dismissButton = {
                TextButton(onClick = {
                    UpdatePromptPrefs.snooze(context, d.update.latestVersionCode, UPDATE_SNOOZE_MS)
                    dialog = null
                }) { Text("Позже") }
            }
        )
        is UpdateDialogState.Message -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = { Text(d.title) },
            text = { Text(d.message) },
            confirmButton = { TextButton(onClick = { dialog = null }) { Text("OK") } }
        )
    }
}
