/*
 * Checks the daily reminder from settings through to WorkManager and the posted notification. Each
 * test launches MainActivity itself through ActivityScenario, so stored settings can be changed
 * beforehand. Before every test the reminder is off at 20:00 with the notification permission
 * granted, and after every test it is switched off again. Scheduling is read back from
 * WorkManager's unique work for ReminderWorker, and the worker itself is run directly, outside any
 * schedule.
 */
package com.example.men

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.men.reminders.ReminderTextsRu
import com.example.men.reminders.ReminderWorker
import com.example.men.settings.AppSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The daily reminder: switched on at a picked time it is scheduled; the worker notifies; off cancels. */
@RunWith(AndroidJUnit4::class)
class ReminderTest {
    /**
     * An empty rule launches no activity, so each test starts one after its settings are prepared.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule()).around(compose)

    /**
     * This stays null until a test launches the activity, and close() handles the null case.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun reminderOff() = runBlocking {
        AppSettings.setReminderEnabled(context(), false)
        AppSettings.setReminderTime(context(), 20, 0)
        // Grants the permission so posting a notification is not blocked on API levels that
        // require it.
        shadowOf(context() as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun close() {
        scenario?.close()
        // The reminder is switched off even when a test fails partway, so the next test starts
        // from off.
        runBlocking { AppSettings.setReminderEnabled(context(), false) }
    }

    /**
     * This returns every entry under the unique name, cancelled ones included, and get() blocks
     * until the list is ready.
     */
    private fun reminderWork(): List<WorkInfo> =
        WorkManager.getInstance(context()).getWorkInfosForUniqueWork(ReminderWorker.UNIQUE_WORK_NAME).get()

    private fun openSettings() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.openSettingsFromMore()
        compose.scrollToNode(hasText("Ежедневное напоминание"))
    }

    private fun clickReminderSwitch() =
        compose.onNode(isToggleable() and hasAnySibling(hasText("Ежедневное напоминание"))).performScrollTo().performClick()

    @Test
    fun reminderOnAt0830IsScheduledThenOffCancels() {
        openSettings()
        clickReminderSwitch()
        // Turning the switch on is expected to enqueue the reminder work.
        compose.waitUntil(5_000) { reminderWork().any { it.state == WorkInfo.State.ENQUEUED } }

        // Pick 08:30 in the time dialog: the label and the scheduled work follow.
        compose.onNodeWithText("20:00").performScrollTo().performClick()
        // Robolectric keeps the latest shown dialog, which here is the time picker opened by the
        // click above.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(8, 30)
        // The positive button confirms the picked time, just as the user would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The idle-aware wait lets the settings write that comes back from another thread land on
        // the main looper.
        compose.waitForTextIdle("08:30")
        val next = Calendar.getInstance().apply {
            // single() fails on zero or on several enqueued entries, so after the time change
            // exactly one pending run must remain.
            timeInMillis = reminderWork().single { it.state == WorkInfo.State.ENQUEUED }.nextScheduleTimeMillis
        }
        // Calendar.getInstance uses the default time zone, so the next run's local hour and minute
        // can be compared with the picked 08:30.
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, next.get(Calendar.MINUTE))
        assertTrue(runBlocking { AppSettings.reminderEnabledFlow(context()).first() })

        clickReminderSwitch()
        // Turning the switch off must leave every entry under the name cancelled.
        compose.waitUntil(5_000) { reminderWork().all { it.state == WorkInfo.State.CANCELLED } }
    }

    @Test
    fun enabledReminderIsScheduledAgainAtStart() {
        // The reminder is stored as enabled before launch, so only start-up can schedule it.
        runBlocking {
            AppSettings.setReminderTime(context(), 7, 15)
            AppSettings.setReminderEnabled(context(), true)
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(5_000) { reminderWork().any { it.state == WorkInfo.State.ENQUEUED } }
        // With no filter, single() requires that exactly one work entry exists.
        val next = Calendar.getInstance().apply { timeInMillis = reminderWork().single().nextScheduleTimeMillis }
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY))
        assertEquals(15, next.get(Calendar.MINUTE))
    }

    @Test
    fun workerPostsNotificationThatOpensTheApp() {
        // The worker is built and run directly, without WorkManager or a schedule.
        val result = runBlocking { TestListenableWorkerBuilder<ReminderWorker>(context()).build().doWork() }
        assertTrue(result is androidx.work.ListenableWorker.Result.Success)
        val nm = context().getSystemService(NotificationManager::class.java)
        // Exactly one notification must be posted.
        val posted = shadowOf(nm).allNotifications.single()
        assertEquals(ReminderWorker.CHANNEL_ID, posted.channelId)
        // The body text must be one of the Russian reminder texts.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString() in ReminderTextsRu.items)
        // The content intent's saved intent must open MainActivity.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component?.className)
    }
}
