package com.example.men

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import java.io.File

/**
 * The start: with the stand-in server running, MainActivity comes up on the Home tab with its four-tab bar.
 * Also the README's start command: prints the screen's text and, in NATIVE graphics mode, saves a screenshot.
 */
@RunWith(AndroidJUnit4::class)
class StartAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(StandInRule()).around(compose)

    @Test
    fun startsOnHomeWithFourTabs() {
        compose.waitForText("дней подряд")
        val text = compose.screenText()
        println("=== screen ===\n$text\n==============")
        listOf("الرئيسية", "الأخصائيون", "تعافي", "المزيد").forEach { check(it in text) { "tab $it missing" } }
        saveScreenshot()
    }

    /** Draws the window into target/screenshot.png where the machine can draw (NATIVE graphics). */
    private fun saveScreenshot() {
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        runCatching {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: target/screenshot.png")
        }.onFailure { println("no screenshot: $it") }
    }
}
