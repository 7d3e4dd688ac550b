package com.example.men

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class ZzAuthDebugTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false)).around(StandInRule()).around(compose)

    @Test
    fun dump() {
        compose.waitForText("الرئيسية")
        compose.mainClock.advanceTimeBy(3000)
        compose.waitForIdle()
        println("TREE>>" + compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true)[0].printToString(40))
    }
}
