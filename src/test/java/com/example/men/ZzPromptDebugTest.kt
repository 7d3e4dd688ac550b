package com.example.men

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.activity.compose.setContent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.auth.StartupAuthDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class ZzPromptDebugTest {
    private val compose = androidx.compose.ui.test.junit4.createAndroidComposeRule<MainActivity>()
    @get:Rule val rules = org.junit.rules.RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(false)).around(compose)
    private fun set(c: @androidx.compose.runtime.Composable () -> Unit) = compose.runOnUiThread { compose.activity.setContent { c() } }

    @Test
    fun plainDialog() {
        set { AlertDialog(onDismissRequest = {}, confirmButton = {}, title = { Text("Hello") }) }
        compose.waitForText("Hello")
        println("PLAIN OK")
    }

    @Test
    fun formDialog() {
        set { AlertDialog(onDismissRequest = {}, confirmButton = {}, title = { Text("Hello") }, text = { androidx.compose.material3.OutlinedTextField(value = "", onValueChange = {}, label = { Text("Email") }) }) }
        compose.waitForText("Hello")
        println("FORM OK")
    }

    @Test
    fun authDialog() {
        set { StartupAuthDialog(onOpenCheckIn = {}, onLater = {}) }
        compose.waitForText("Войди в аккаунт")
        println("AUTH OK")
    }
}

