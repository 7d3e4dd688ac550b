/*
 * Checks the update prompt that MainActivity shows at start, using the manifest served by
 * StandInRule's server. serve sets the manifest before start launches the app. Tests then click in
 * the dialog, relaunch, or call AppUpdateChecker directly. close() wipes the prompt's stored
 * choice, so "Позже" does not carry into the next test.
 */
package com.example.men

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.updates.AppUpdateChecker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.updateManifest

/** The update prompt at start, from the manifest on the stand-in server. */
@RunWith(AndroidJUnit4::class)
class UpdatePromptTest {
    /**
     * This rule is a field, so tests can set the server's manifest and read its baseUrl.
     */
    private val standIn = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(standIn).around(compose)

    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun close() {
        scenario?.close()
        // Clears the stored prompt choice with a synchronous commit before the next test launches
        // the app.
        context().getSharedPreferences("app_update_prompt", 0).edit().clear().commit()
    }

    private fun start() {
        // Any earlier activity is closed, so a second call acts as a fresh app start.
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The tab label shows that the app has started.
        compose.waitForTextIdle("الأخصائيون")
    }

    /**
     * The app downloads "apkUrl" relative to the manifest's own address.
     */
    private fun serve(versionCode: Int, versionName: String) {
        standIn.server.updateManifest = mapOf(
            "versionCode" to versionCode, "versionName" to versionName, "apkUrl" to "app-$versionCode.apk",
            "title" to "Animus $versionName", "notes" to listOf("Быстрее запуск")
        )
    }

    /** Gives the start's check time to answer, then says whether an update dialog shows. */
    private fun updateDialogShown(): Boolean {
        // This checks up to 50 times, each with a 40 ms sleep and an idle wait, so the start-up
        // check gets at least 2 s to answer.
        repeat(50) {
            if (compose.onAllNodes(hasText("Скачать")).fetchSemanticsNodes().isNotEmpty()) return true
            Thread.sleep(40)
            compose.waitForIdle()
        }
        return false
    }

    @Test
    fun newerBuildIsOfferedAndDownloadOpensItsApk() {
        // The test expects version code 18 to be newer than the build under test.
        serve(18, "1.0.17")
        start()
        compose.waitForTextIdle("Animus 1.0.17")
        compose.waitForTextIdle("Быстрее запуск")
        compose.onNodeWithText("Скачать").performClick()
        var opened: Intent? = null
        // The dialog's download is expected to start an activity, which Robolectric records.
        scenario!!.onActivity { opened = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The manifest's relative apkUrl is taken against the manifest's own address.
        assertEquals("${standIn.baseUrl}android/app-18.apk", opened!!.dataString)
    }

    @Test
    fun laterKeepsThePromptAwayOnTheNextStart() {
        serve(18, "1.0.17")
        start()
        compose.waitForTextIdle("Скачать")
        compose.onNodeWithText("Позже").performClick()
        // Relaunching re-runs the start-up check with "Позже" already stored.
        start()
        assertFalse(updateDialogShown())
    }

    @Test
    fun sameVersionShowsNoPrompt() {
        serve(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)
        // getOrThrow fails the test if the check itself fails, so a false result means a real "no
        // update".
        assertFalse(runBlocking { AppUpdateChecker.checkForUpdate() }.getOrThrow().hasUpdate)
        start()
        assertFalse(updateDialogShown())
    }
}
