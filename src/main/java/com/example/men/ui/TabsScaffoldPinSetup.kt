/*
 * Shows the PIN setup screen full-size as a guide step. Finishing and postponing both mark the
 * step done in memory, close the dialog, then persist the step through GuidePrefs in a coroutine.
 * PinSetupContent builds TabsScaffoldPinSetup and invokes it at once.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.men.security.PinSetupScreen
import com.example.men.settings.GuidePrefs
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** صفحهٔ تنظیم PIN به‌عنوان گام راهنما و ثبت انجام‌شدن این گام. */
internal class TabsScaffoldPinSetup(
    private val cs: ColorScheme,
    private val pinStepLatchedDone: MutableState<Boolean>,
    private val closeDialog: () -> Unit,
    private val scope: CoroutineScope,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxSize().background(cs.background)) {
            // onComplete and onLater run the same steps, so choosing later also counts as
            // completing this guide step. The latch is set synchronously, before the suspend write
            // to GuidePrefs has run.
            PinSetupScreen(
                source = "guide",
                onComplete = {
                    pinStepLatchedDone.value = true
                    closeDialog()
                    scope.launch {
                        // Launched on the scope passed in, so the write's lifetime follows that
                        // scope, not this screen's composition after closeDialog.
                        GuidePrefs.markPinDone(context)
                    }
                },
                onLater = {
                    pinStepLatchedDone.value = true
                    closeDialog()
                    scope.launch {
                        GuidePrefs.markPinDone(context)
                    }
                }
            )
        }
    }
}

/** The guide's mandatory PIN step as AppNav shows it in its dialog. */
@Composable
internal fun PinSetupContent(
    colorScheme: ColorScheme,
    pinStepLatchedDone: MutableState<Boolean>,
    closeDialog: () -> Unit,
    startupScope: CoroutineScope,
    context: Context
) = TabsScaffoldPinSetup(colorScheme, pinStepLatchedDone, closeDialog, startupScope, context)()
