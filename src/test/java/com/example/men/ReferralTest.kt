/*
 * Checks the referral screen with a host account already signed in on the local server before the
 * activity starts. FirstRunRule skips the guide and marks the sign-in prompt done, so the app
 * opens straight onto its tabs. The tall screen qualifier lets long pages lay out more of their
 * content. Tests reach the screen through openReferral, then check the link, the invitee list, the
 * clipboard, the share chooser and the guest refusal.
 */
package com.example.men

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.network.AuthTokenStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Referral: my link and code, the people I invited, copy and share. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class ReferralTest {
    /**
     * StandInRule creates this account on the server and stores its token before each test.
     */
    private val email = "host@example.ru"
    private val standIn = StandInRule(signedInAs = email)
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Order matters: WorkManager comes first, then the first-run prefs, then the server and
     * sign-in. The compose rule goes last, so the activity reads settings that are already in
     * place.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false))
        .around(standIn).around(compose)

    private fun openReferral() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        compose.waitForText("Открыть профиль")
        // The entry may not be composed yet in the scrollable list, so the list is scrolled to it
        // by its text.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Рефералы и промо"))
        compose.onNodeWithText("Рефералы и промо").performClick()
    }

    @Test
    fun showsLinkAndInviteeAndCopiesLink() {
        // The host's referral code is read from the server's own account map.
        val code = standIn.server.accounts.getValue(email).referralCode
        // Signing up with the host's code should list this account as the host's invitee.
        standIn.createAccount("friend@example.ru", referralCode = code)
        openReferral()
        // The expected link is the server base URL plus "r/" and the code.
        val link = standIn.baseUrl + "r/" + code
        compose.waitForText(link)
        compose.waitForText("friend@example.ru")
        // The new invitee's progress starts at 0 of 7.
        compose.waitForText("В процессе: 0/7")

        compose.onNodeWithContentDescription("Скопировать реф ссылку").performClick()
        val clipboard = context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard's first item holds exactly the link.
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithText("Поделиться").performScrollTo().performClick()
        // Robolectric records the activity the app tried to start, which is expected to be a
        // chooser.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The wrapped send intent's text must contain the link.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(true, link in shared)
    }

    @Test
    fun guestGetsServersRefusal() {
        // The token is removed after the rule signed in. The test then expects the referral screen
        // to show the sign-in refusal.
        AuthTokenStore.clear(context())
        openReferral()
        compose.waitForText("Войди в аккаунт, чтобы пригласить друга.")
    }
}
