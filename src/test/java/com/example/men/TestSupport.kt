/*
 * Shared test helpers: the synchronous WorkManager rule, the application context, a text wait that
 * explains its failures, and a dump of all screen text.
 */
package com.example.men

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.rules.ExternalResource

/** Test WorkManager (synchronous) in place of the app's, before the activity starts. */
class TestWorkManagerRule : ExternalResource() {
    /**
     * SynchronousExecutor runs work on the calling thread, so work states can be read right after
     * they are enqueued.
     */
    override fun before() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context(),
            Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }
}

fun context(): Context = ApplicationProvider.getApplicationContext()

/** Waits until some node shows [text] (substring), then returns. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) {
    try {
        // Matches by substring, so a fragment such as "0:5" also finds "0:50".
        waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        // The timeout is rethrown with all visible text attached, so the failure shows what was on
        // screen instead.
        throw AssertionError("'$text' not shown; the screen shows:\n${screenText()}", e)
    }
}

/** Every text on screen, one per line. */
fun SemanticsNodeInteractionsProvider.screenText(): String =
    onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().flatMap { root ->
        fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            n.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.map { it.text } +
                n.children.flatMap { walk(it) }
        // Collects each node's own texts before its children's, going depth first from each root.
        walk(root)
    }.joinToString("\n")
