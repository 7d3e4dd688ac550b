/*
 * Checks the settings screen: theme choice and persistence, the GIF switch, and CSV export of
 * stored check-ins. Each test launches MainActivity through ActivityScenario after defaults() has
 * set system-following on, LIGHT and GIFs on. The same reset runs again after the test. The screen
 * is reached with openSettingsFromMore. The theme is read from the title's drawn text colour, and
 * export from the share intent and the written file.
 */
package com.example.men

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settings screen: theme, GIF animation, export of my data. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    /**
     * The empty rule lets openSettings launch, and relaunch, the activity itself.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule()).around(compose)

    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun defaults() = runBlocking {
        AppSettings.setFollowSystem(context(), true)
        AppSettings.setThemeMode(context(), ThemeMode.LIGHT)
        AppSettings.setGifsEnabled(context(), true)
    }

    @After
    fun close() {
        scenario?.close()
        // Restores the defaults so a dark theme or GIFs turned off do not carry into the next
        // test.
        defaults()
    }

    private fun openSettings() {
        // Closing first means a second call relaunches the app, so its reading of stored settings
        // is tested afresh.
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.openSettingsFromMore()
    }

    private fun switchBeside(text: String) =
        compose.apply { scrollToNode(hasText(text)) }.onNode(isToggleable() and hasAnySibling(hasText(text))).performScrollTo().performClick()

    /** The colour the screen title is drawn in (the theme's text colour on the background). */
    private fun titleColor(): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the title's text layout, whose style
        // holds its colour.
        compose.onNodeWithText("Настройки").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.first().layoutInput.style.color
    }

    @Test
    fun darkThemeChosenInSettingsDarkensTheAppAndStays() {
        openSettings()
        // Dark text, with luminance below 0.5, is expected before any change.
        assertTrue(titleColor().luminance() < 0.5f)
        switchBeside("Следовать теме устройства")
        // The chips take clicks only once the stored setting has turned following off.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Тёмная") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Тёмная").performClick()
        // A dark theme draws light text, so luminance rises above 0.5.
        compose.waitUntil(5_000) { titleColor().luminance() > 0.5f }

        openSettings()
        // After relaunch the stored dark theme still applies.
        assertTrue(titleColor().luminance() > 0.5f)
    }

    @Test
    fun gifSwitchChangesWhatTheExercisesRead() {
        openSettings()
        switchBeside("Анимация GIF в упражнениях")
        // The stored flag is polled until the switch's write has landed.
        compose.waitUntil(5_000) { !runBlocking { AppSettings.gifsEnabledFlow(context()).first() } }
        // With GIFs off, the exercises are expected to offer this first-frame text.
        compose.waitForTextIdle("Показывать 1-й кадр")
    }

    @Test
    fun exportWritesStoredCheckinsToCsvAndShares() {
        runBlocking {
            // The tables are cleared on Dispatchers.IO, because Room rejects this call on the main
            // thread.
            withContext(Dispatchers.IO) { AppDatabase.get(context()).clearAllTables() }
            val dao = AppDatabase.get(context()).moodDao()
            dao.insert(MoodEntry(timestamp = 1_000L, type = "checkin", mood = 4, note = "утро"))
            // A note containing a comma and quotes exercises CSV quoting.
            dao.insert(MoodEntry(timestamp = 2_000L, type = "checkin", mood = 2, note = "вечер, \"тяжело\""))
        }
        openSettings()
        compose.scrollToNode(hasText("Экспорт в CSV"))
        compose.onNodeWithText("Экспорт в CSV").performClick()

        var chooser: Intent? = null
        compose.waitUntil(5_000) {
            // The first chooser seen is kept, since nextStartedActivity consumes what it returns.
            scenario!!.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivity }
            chooser != null
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION") val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/csv", share.type)
        @Suppress("DEPRECATION") val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file goes out through the app's FileProvider authority.
        assertEquals("com.example.men.fileprovider", uri.authority)

        val lines = File(context().cacheDir, "mental_export.csv").readLines()
        assertEquals("id,timestamp,type,mood,note", lines[0])
        // Only the line's ending is checked, since the id comes from the database.
        assertTrue(lines[1].endsWith(",1000,checkin,4,\"утро\""))
        // The note is wrapped in quotes and its inner quotes are doubled: вечер, "тяжело" becomes
        // "вечер, ""тяжело""".
        assertTrue(lines[2].endsWith(",2000,checkin,2,\"вечер, \"\"тяжело\"\"\""))
        // Only the header and the two rows may be present.
        assertFalse(lines.size > 3)
    }
}
