package com.example.men

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode

/** Scrolls whichever list holds a node matching [matcher] until it is composed and shown. */
fun ComposeTestRule.scrollToNode(matcher: SemanticsMatcher) {
    waitForIdle()
    if (onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
    val lists = onAllNodes(hasScrollToNodeAction())
    for (i in lists.fetchSemanticsNodes().indices) {
        if (runCatching { lists[i].performScrollToNode(matcher) }.isSuccess) return
    }
}

/** From the app's tabs: the More tab, then its settings card. */
fun ComposeTestRule.openSettingsFromMore() {
    waitForTextIdle("المزيد")
    onNodeWithText("المزيد").performClick()
    waitForTextIdle("История, инсайты, тарифы")
    scrollToNode(hasText("Настройки и уведомления"))
    onNodeWithText("Настройки и уведомления").performClick()
    waitForTextIdle("Следовать теме устройства")
}

/**
 * waitForText that lets the main looper run between looks: results that come back from another
 * thread (a DataStore read, a PIN check) land on the main looper, which waitUntil alone does not run.
 */
fun ComposeTestRule.waitForTextIdle(text: String, timeoutMs: Long = 10_000) {
    val end = System.currentTimeMillis() + timeoutMs
    while (onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
        if (System.currentTimeMillis() > end) waitForText(text, 0)
        Thread.sleep(20)
        waitForIdle()
    }
}
