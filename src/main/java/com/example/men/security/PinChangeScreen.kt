/*
 * A Compose screen that walks the user through changing a four-digit PIN in three entries: the old
 * PIN, the new PIN and a repeat of the new one. Digits from PinPad go to onDigit, which appends
 * them to the shared entry state and, on the fourth digit, stores the value for the current
 * ChangeStep and moves to the next step. AppLockStore.changePin runs in the screen's coroutine
 * scope only after the repeat matches the new PIN. Success shows DONE with a close button, and
 * failure clears every stored PIN and restarts at OLD.
 */
package com.example.men.security

import android.content.Context
import android.view.WindowManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinChangeScreen(
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // Found through the context's wrappers (inside a Dialog LocalContext is not the activity);
    // null only without any FragmentActivity, and then no secure flag is set or cleared.
    val activity = context.findFragmentActivity()
    // The scope is cancelled when the screen leaves composition, so a pending changePin coroutine
    // does not outlive the screen.
    val scope = rememberCoroutineScope()

    // Keep the PIN entry out of screenshots and the recents preview while shown
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Runs when the screen leaves composition or the activity key changes, undoing the
        // addFlags above.
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    // These are held with remember, not rememberSaveable, so if the activity is recreated the flow
    // restarts empty at OLD.
    val step = remember { mutableStateOf(ChangeStep.OLD) }
    val oldPin = remember { mutableStateOf("") }
    val newPin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    val entry = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }

    val title = when (step.value) {
        ChangeStep.OLD -> "Введите старый PIN"
        ChangeStep.NEW -> "Введите новый PIN"
        ChangeStep.CONFIRM -> "Повторите новый PIN"
        ChangeStep.DONE -> "Готово"
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Сменить PIN") },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AppSurfaceCard {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(title)
                    if (step.value != ChangeStep.DONE) {
                        // One dot per digit typed so far, so "12" shows two dots; nothing is shown
                        // once the flow is DONE.
                        Text("•".repeat(entry.value.length))
                    }
                    // The message stays until the next digit or backspace clears it.
                    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }

            when (step.value) {
                ChangeStep.DONE -> {
                    Button(
                        onClick = onClose,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Закрыть") }
                }

                else -> {
                    // The pad stays enabled while changePin runs, but entry still holds four
                    // digits then, so further taps stop at the length guard in onDigit.
                    PinPad(
                        enabled = true,
                        onDigit = { d ->
                            onDigit(entry, error, scope, step, oldPin, newPin, confirmPin, context, d)
                        },
                        onBackspace = { backspace(entry, error) }
                    )
                }
            }
        }
    }
}

/**
 * DONE is terminal: onDigit does nothing there, and only the close button leaves it.
 */
internal enum class ChangeStep { OLD, NEW, CONFIRM, DONE }

private fun onDigit(
    entry: MutableState<String>,
    errorState: MutableState<String?>,
    scope: CoroutineScope,
    stepState: MutableState<ChangeStep>,
    oldPinState: MutableState<String>,
    newPinState: MutableState<String>,
    confirmPinState: MutableState<String>,
    context: Context,
    d: Int
) {
    // Caps entry at four digits. It also blocks input while a change request is pending.
    if (entry.value.length >= 4) return
    // The digit is appended as text, so "12" followed by 3 becomes "123".
    entry.value = entry.value + d
    errorState.value = null
    if (entry.value.length == 4) {
        val pin4 = entry.value
        when (stepState.value) {
            ChangeStep.OLD -> {
                oldPinState.value = pin4
                stepState.value = ChangeStep.NEW
                entry.value = ""
            }

            ChangeStep.NEW -> {
                newPinState.value = pin4
                stepState.value = ChangeStep.CONFIRM
                entry.value = ""
            }

            ChangeStep.CONFIRM -> {
                confirmPinState.value = pin4
                // On a mismatch the step stays CONFIRM and newPin is kept, so only the repeat has
                // to be typed again.
                if (confirmPinState.value != newPinState.value) {
                    errorState.value = "PIN не совпадает. Попробуй ещё раз."
                    entry.value = ""
                    return
                }
                // entry is not cleared before launching, which keeps the pad inert until the
                // result arrives.
                scope.launch {
                    // The old PIN is checked only here. A wrong old PIN typed at the first step is
                    // reported only after the new PIN and its repeat.
                    val ok = AppLockStore.changePin(context, oldPinState.value, newPinState.value)
                    if (ok) {
                        stepState.value = ChangeStep.DONE
                        entry.value = ""
                        errorState.value = null
                    } else {
                        // The result is treated as a wrong old PIN, so all three stored values and
                        // the entry are cleared and the user starts over from OLD.
                        errorState.value = "Старый PIN неверный."
                        stepState.value = ChangeStep.OLD
                        oldPinState.value = ""
                        newPinState.value = ""
                        confirmPinState.value = ""
                        entry.value = ""
                    }
                }
            }
            // Not reached from this screen, because PinPad is not shown at DONE.
            ChangeStep.DONE -> {
            }
        }
    }
}

private fun backspace(
    entry: MutableState<String>,
    errorState: MutableState<String?>
) {
    // On an empty entry nothing is removed, but the error is still cleared below.
    if (entry.value.isNotEmpty()) entry.value = entry.value.dropLast(1)
    errorState.value = null
}
