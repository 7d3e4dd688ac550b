/*
 * Renders a full-screen PIN lock with an optional biometric prompt, and calls onUnlocked when
 * either path succeeds. AppLockScreen keeps all of its state in remembered Compose state: the
 * typed digits, the error text, the failure count, the lockout deadline and a clock value. It
 * passes the state holders to verifyPin, which writes to them from a coroutine after the fourth
 * digit is typed. lockForSeconds sets the deadline, and a LaunchedEffect keyed on it refreshes the
 * clock so the derived locked flag and countdown recompose, with the keypad and biometric button
 * disabled until the clock passes the deadline. PinPad lays out PadKey cells drawn by PadButton,
 * PadIconButton or a spacer.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AppLockScreen(
    biometricAvailable: Boolean,
    biometricEnabled: Boolean,
    onUnlocked: () -> Unit
) {
    val context = LocalContext.current
    // The cast yields null when the context is not a FragmentActivity; tryBiometric then returns
    // at once, so only the PIN pad can unlock.
    val activity = context as? FragmentActivity
    val scope = rememberCoroutineScope()

    val spacing = MaterialTheme.spacing
    val colors = MaterialTheme.colorScheme
    // The MutableState holders are kept as well as the delegated vars because verifyPin receives
    // the holders themselves and writes into them from outside this composable.
    val pinState = remember { mutableStateOf("") }
    var pin by pinState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val failedAttemptsState = remember { mutableIntStateOf(0) }
    val lockedUntilMsState = remember { mutableLongStateOf(0L) }
    var lockedUntilMs by lockedUntilMsState
    // nowMs is a stored snapshot, not a live clock; it only moves when the lockout effect or
    // lockForSeconds writes it, so isLocked and the countdown change only on those writes.
    val nowMsState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    var nowMs by nowMsState
    // Keyed on both values, so the flag is rebuilt whenever either changes; with the initial
    // deadline of 0 it starts false.
    val isLocked by remember(nowMs, lockedUntilMs) { derivedStateOf { nowMs < lockedUntilMs } }

    // Ticks the clock while the lockout is active so the countdown updates
    LaunchedEffect(lockedUntilMs) {
        // A deadline already in the past, including the initial 0, ends the effect without
        // ticking; a new deadline cancels any running loop and starts another.
        if (lockedUntilMs <= System.currentTimeMillis()) return@LaunchedEffect
        while (System.currentTimeMillis() < lockedUntilMs) {
            delay(250)
            nowMs = System.currentTimeMillis()
        }
        // The loop sets nowMs just before its exit check, so nowMs can still sit a few
        // milliseconds short of the deadline; this last write pushes it past, turning isLocked
        // false and re-enabling the pad.
        nowMs = System.currentTimeMillis()
    }

    // Opens the prompt on first composition and again whenever availability or the setting
    // changes; prompt errors are dropped, so the PIN pad stays the fallback.
    LaunchedEffect(biometricAvailable, biometricEnabled) {
        if (biometricAvailable && biometricEnabled) {
            tryBiometric(activity, onUnlocked)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .padding(horizontal = spacing.screenHorizontal, vertical = spacing.screenVertical)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(spacing.gap12),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                "Доступ защищён",
                color = colors.onBackground,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold
            )

            // Seconds are truncated: with 29,800 ms left, 29800 / 1000 = 29 is shown; maxOf keeps
            // the number from going negative.
            Text(
                if (isLocked) {
                    "Слишком много попыток. Подожди ${maxOf(0, ((lockedUntilMs - nowMs) / 1000L).toInt())} сек."
                } else {
                    "Введи PIN, чтобы продолжить."
                },
                color = colors.onBackground.copy(alpha = 0.75f),
                style = MaterialTheme.typography.bodyMedium
            )

            AppSurfaceCard(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(spacing.card),
                outlined = true,
                elevation = 0.dp
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(spacing.gap12),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The count of 4 matches the length limit checked in onDigit.
                    PinDots(pin = pin, count = 4)

                    if (error != null) {
                        Text(
                            error!!,
                            color = colors.error,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    } else {
                        Spacer(modifier = Modifier.height(0.dp))
                    }

                    if (biometricAvailable && biometricEnabled) {
                        // onClick repeats the isLocked check on top of enabled before opening the
                        // prompt.
                        OutlinedButton(
                            onClick = { if (!isLocked) tryBiometric(activity, onUnlocked) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLocked
                        ) {
                            Text("Войти по биометрии")
                        }
                    }

                    // Every digit or backspace clears the error text; onDigit ignores digits once
                    // four are typed.
                    PinPad(
                        enabled = !isLocked,
                        onDigit = { d ->
                            if (pin.length < 4) {
                                // Writing the delegated var updates pinState, the same holder
                                // verifyPin later reads and, on a wrong PIN, empties so the dots
                                // clear and entry starts over.
                                pin += d.toString()
                                error = null
                                if (pin.length == 4) {
                                    // Verification runs in the screen's coroutine scope, so it is
                                    // tied to this composable staying in composition.
                                    scope.launch {
                                        verifyPin(
                                            context,
                                            onUnlocked,
                                            pinState,
                                            failedAttemptsState,
                                            errorState,
                                            lockedUntilMsState,
                                            nowMsState
                                        )
                                    }
                                }
                            }
                        },
                        onBackspace = {
                            if (pin.isNotEmpty()) pin = pin.dropLast(1)
                            error = null
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
        }
    }
}

/**
 * Needs a FragmentActivity for BiometricAuth.showPrompt and returns silently without one; only
 * success is acted on, by calling onUnlocked.
 */
private fun tryBiometric(activity: FragmentActivity?, onUnlocked: () -> Unit) {
    if (activity == null) return
    BiometricAuth.showPrompt(
        activity = activity,
        onSuccess = { onUnlocked() },
        onError = { /* no-op */ }
    )
}

/**
 * Fills the first pin.length of count circles: with pin "12" and count 4, dots 0 and 1 are filled
 * and dots 2 and 3 are outlined; the stroke width is in pixels.
 */
@Composable
private fun PinDots(pin: String, count: Int) {
    val colors = MaterialTheme.colorScheme
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        repeat(count) { i ->
            val filled = i < pin.length
            Canvas(modifier = Modifier.size(12.dp)) {
                if (filled) {
                    drawCircle(color = colors.primary)
                } else {
                    drawCircle(color = colors.outline, style = Stroke(width = 2.2f))
                }
            }
        }
    }
}

/**
 * Builds a phone-style grid: 1 to 9 in three rows, then an empty cell, 0 and backspace. Each cell
 * gets weight 1f so three share a row equally, and the same enabled flag goes to every key.
 */
@Composable
private fun PinPad(
    enabled: Boolean,
    onDigit: (Int) -> Unit,
    onBackspace: () -> Unit
) {
    val keys = listOf(
        listOf(PadKey.Digit(1), PadKey.Digit(2), PadKey.Digit(3)),
        listOf(PadKey.Digit(4), PadKey.Digit(5), PadKey.Digit(6)),
        listOf(PadKey.Digit(7), PadKey.Digit(8), PadKey.Digit(9)),
        listOf(
            PadKey.Empty,
            PadKey.Digit(0),
            PadKey.Backspace
        )
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        for (row in keys) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (key in row) {
                    // The when covers every PadKey case with no else branch because the interface
                    // is sealed.
                    when (key) {
                        is PadKey.Digit -> PadButton(
                            text = key.d.toString(),
                            enabled = enabled,
                            onClick = { onDigit(key.d) },
                            modifier = Modifier.weight(1f)
                        )
                        PadKey.Backspace -> PadIconButton(
                            enabled = enabled,
                            onClick = onBackspace,
                            modifier = Modifier.weight(1f)
                        )
                        // aspectRatio(1f) gives the blank cell the same square height as the
                        // buttons, so the last row lines up with the others.
                        PadKey.Empty -> Spacer(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a square key clipped to the large shape with no ripple (indication null); when disabled,
 * clickable ignores taps and the fill and text fade to 35% and 40% alpha.
 */
@Composable
private fun PadButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.colorScheme
    val interactionSource = remember { MutableInteractionSource() }

    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.large)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        color = if (enabled) colors.surfaceVariant else colors.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                color = if (enabled) colors.onSurface else colors.onSurface.copy(alpha = 0.4f),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Same square, dimming and no-ripple behaviour as PadButton, but shows the backspace icon with a
 * content description for accessibility services.
 */
@Composable
private fun PadIconButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.colorScheme
    val interactionSource = remember { MutableInteractionSource() }

    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.large)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        color = if (enabled) colors.surfaceVariant else colors.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.Backspace,
                contentDescription = "Backspace",
                tint = if (enabled) colors.onSurface else colors.onSurface.copy(alpha = 0.4f)
            )
        }
    }
}

/**
 * Closed set of grid cell kinds; Digit carries the value handed to onDigit.
 */
private sealed interface PadKey {
    data class Digit(val d: Int) : PadKey
    data object Empty : PadKey
    data object Backspace : PadKey
}

/**
 * Checks the four typed digits against the stored PIN. The right PIN unlocks; a wrong one clears
 * the entry and says so, and every fifth failure in a row locks the pad for 30 seconds.
 */
internal suspend fun verifyPin(
    context: Context,
    onUnlocked: () -> Unit,
    pinState: MutableState<String>,
    failedAttempts: MutableIntState,
    errorState: MutableState<String?>,
    lockedUntilMs: MutableLongState,
    nowMs: MutableLongState
) {
    // The whole typed string goes to AppLockStore.verifyPinOnce; on success the failure count is
    // reset before onUnlocked runs.
    if (AppLockStore.verifyPinOnce(context, pinState.value)) {
        failedAttempts.intValue = 0
        onUnlocked()
        return
    }
    // The count is not reset by a lockout, so failure 5 locks, failures 6 to 9 only show the
    // error, and failure 10 locks again; the count lives in the screen's remembered state.
    failedAttempts.intValue += 1
    pinState.value = ""
    errorState.value = "Неверный PIN"
    if (failedAttempts.intValue % 5 == 0) lockForSeconds(lockedUntilMs, nowMs, 30)
}

/**
 * Sets the deadline to now plus seconds, for example now + 30 × 1000 = now + 30,000 ms; the 1000L
 * multiplier makes the product a Long. It also refreshes nowMs, so isLocked turns true at once
 * instead of waiting for a tick, and the new deadline restarts the ticking effect in
 * AppLockScreen.
 */
internal fun lockForSeconds(
    lockedUntilMs: MutableLongState,
    nowMs: MutableLongState,
    seconds: Int
) {
    lockedUntilMs.longValue = System.currentTimeMillis() + seconds * 1000L
    nowMs.longValue = System.currentTimeMillis()
}
