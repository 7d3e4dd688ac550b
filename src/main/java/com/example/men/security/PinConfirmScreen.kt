/*
 * Shows a full-screen four-digit PIN prompt that checks the code through AppLockStore and reports
 * the outcome through two callbacks. PinConfirmScreen keeps the typed digits and the error text as
 * local state, takes digits from PinPad and draws them through PinConfirmCardContent inside a
 * card. When the fourth digit arrives, it launches the check in a coroutine: success calls
 * onVerified, and failure shows an error and empties the input. While shown, it sets FLAG_SECURE
 * on the host activity's window and clears it when the screen leaves composition.
 */
package com.example.men.security

import android.view.WindowManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinConfirmScreen(
    title: String = "Подтвердите PIN",
    subtitle: String = "Введите 4 цифры",
    onCancel: () -> Unit,
    onVerified: () -> Unit
) {
    val ctx = LocalContext.current
    // Found through the context's wrappers (inside a Dialog LocalContext is not the activity); with
    // no FragmentActivity at all, activity is null and FLAG_SECURE is never set.
    val activity = ctx.findFragmentActivity()
    // Bound to this composition, so a check still running when the screen is removed is cancelled
    // and neither callback fires.
    val scope = rememberCoroutineScope()

    // ✅ FLAG_SECURE (скрываем от recents/screenshot)
    DisposableEffect(activity) {
        // Keyed on activity, so if a different activity is found, the old effect is disposed
        // (clearing its flag) before the new window gets the flag.
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        onDispose { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
    }

    val base = MaterialTheme.colorScheme
    // Keeps the accent and error colours of the enclosing theme but fixes background, surface and
    // outline to light greys, so this screen stays light even under a dark scheme.
    val localColors = lightColorScheme(
        primary = base.primary,
        onPrimary = base.onPrimary,
        secondary = base.secondary,
        onSecondary = base.onSecondary,
        tertiary = base.tertiary,
        onTertiary = base.onTertiary,

        background = Color(0xFFF7F7F8),
        onBackground = Color(0xFF111111),
        surface = Color(0xFFFFFFFF),
        onSurface = Color(0xFF111111),
        surfaceVariant = Color(0xFFEDEDED),
        onSurfaceVariant = Color(0xFF3A3A3A),

        error = base.error,
        onError = base.onError,

        outline = Color(0xFFBDBDBD),
        outlineVariant = Color(0xFFD6D6D6)
    )

    MaterialTheme(
        colorScheme = localColors,
        typography = MaterialTheme.typography,
        shapes = MaterialTheme.shapes
    ) {
        // Survives recomposition but not removal from composition; the length drives both the dots
        // and when the check starts.
        var entered by remember { mutableStateOf("") }
        var error by remember { mutableStateOf<String?>(null) }

        fun pushDigit(d: Int) {
            // Caps input at four digits, so taps during a pending check are ignored until a
            // failure resets the input.
            if (entered.length >= 4) return
            entered += d.toString()
            // Any new digit hides the previous failure message.
            error = null
            // Example: "123" plus 4 gives "1234", which starts exactly one check, since further
            // digits return early above.
            if (entered.length == 4) {
                scope.launch {
                    val ok = AppLockStore.verifyPinOnce(ctx, entered)
                    // On failure the input is emptied so the next tap begins a fresh four-digit
                    // attempt; on success the input is left as is.
                    if (ok) onVerified() else {
                        error = "Неверный PIN"
                        entered = ""
                    }
                }
            }
        }

        // Backspace on empty input does nothing but still clears the error.
        fun backspace() {
            if (entered.isNotEmpty()) entered = entered.dropLast(1)
            error = null
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { HeaderTitle("Подтверждение") },
                    navigationIcon = {
                        TextButton(onClick = onCancel) { Text("Назад") }
                    }
                )
            },
            containerColor = MaterialTheme.colorScheme.background
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                AppSurfaceCard(
                    outlined = true,
                    elevation = 0.dp
                ) {
                    PinConfirmCardContent(
                        title = title,
                        subtitle = subtitle,
                        entered = entered,
                        error = error
                    )
                }

                // Always enabled; the four-digit cap in pushDigit, not this flag, blocks extra
                // input.
                PinPad(
                    enabled = true,
                    onDigit = { pushDigit(it) },
                    onBackspace = { backspace() }
                )
            }
        }
    }
}

@Composable
private fun HeaderTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleLarge)
}

/** The card's title, hint, one dot per typed digit and the error of the last check. */
@Composable
private fun PinConfirmCardContent(title: String, subtitle: String, entered: String, error: String?) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The dot count follows the input length, so it drops to zero after a failed check.
        PinDots(filled = entered.length)
        // The error line is only added while an error is set, so the card gets shorter once it
        // clears.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
