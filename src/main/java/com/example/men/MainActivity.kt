/*
 * Starts the app: asks the window for the highest refresh rate, re-arms reminders through
 * ReminderScheduler, then shows LifeStatsApp inside a light Material 3 theme with a green primary
 * color. The refresh-rate step catches every Throwable, so a failure there never stops the screen
 * from being built.
 */
package com.example.men

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.example.men.reminders.ReminderScheduler

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyHighRefreshRate()

        // Переустанавливаем напоминания, если они включены.
        ReminderScheduler.rescheduleIfEnabled(this)

        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = Color(0xFF00B140),
                    onPrimary = Color.White,
                    background = Color.White,
                    onBackground = Color(0xFF111111),
                    surface = Color.White,
                    onSurface = Color(0xFF111111)
                )
            ) {
                // A white surface fills the whole window, matching the theme's background and
                // surface colors.
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) { LifeStatsApp() }
            }
        }
    }

    /**
     * Запрашивает самую высокую частоту обновления экрана: через setFrameRate (120 Гц),
     * а если это не удалось — выбором режима дисплея с максимальной частотой.
     */
    private fun applyHighRefreshRate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                @Suppress("DEPRECATION")
                runCatching {
                    // setFrameRate is looked up by reflection on the runtime window class; if the
                    // lookup or invoke throws, runCatching absorbs it and the display-mode
                    // fallback below runs.
                    val setFrameRate = window.javaClass.getMethod(
                        "setFrameRate",
                        Float::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    setFrameRate.invoke(window, 120f, 2, 0)
                    // runCatching is inline, so this return leaves applyHighRefreshRate entirely
                    // and skips the display-mode path.
                    return
                }
            }
            // Below API R, or when the reflective call failed, the mode with the greatest
            // refreshRate is chosen; a missing display or mode list just ends here.
            val display = windowManager?.defaultDisplay ?: return
            val modes = display.supportedModes ?: return
            val best = modes.maxByOrNull { it.refreshRate } ?: return
            window.attributes = window.attributes.apply { preferredDisplayModeId = best.modeId }
        } catch (_: Throwable) {
            // Не удалось — остаёмся на стандартной частоте, это некритично.
        }
    }
}
