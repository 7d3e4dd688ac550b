package com.example.men

import androidx.lifecycle.ViewModelProvider
import com.example.men.auth.AuthUserStore
import com.example.men.network.AuthTokenStore
import com.google.gson.JsonParser
import com.example.men.settings.GuidePrefs
import com.example.men.settings.StartupPrefs
import com.example.men.util.PrefsDataStoreProvider
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import stubs.server.StandInServer
import stubs.server.lastCodeFor
import java.net.HttpURLConnection
import java.net.URL

/**
 * The stand-in server on 127.0.0.1 around each test, the app pointed at it ("men.server"), and
 * the app signed out. Put it before the compose rule in the RuleChain.
 */
class StandInRule(private val signedInAs: String? = null) : ExternalResource() {
    val server = StandInServer()
    lateinit var baseUrl: String

    override fun before() {
        // AndroidViewModelFactory keeps the first test's Application in a static; view models
        // (AuthViewModel) would read that test's token store.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        baseUrl = server.start()
        System.setProperty("men.server", baseUrl)
        AuthTokenStore.clear(context())
        AuthUserStore.clear(context())
        // As a previous run left it: the account's token saved, the app not yet started.
        signedInAs?.let { signInApp(it) }
    }

    override fun after() {
        server.stop()
        System.clearProperty("men.server")
    }

    /** POSTs [json] to [path] and returns the answer's JSON text. */
    fun post(path: String, json: String): String {
        val c = URL(baseUrl + path.trimStart('/')).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** Makes an account on the server (sign-up and its code) and returns its token. */
    fun createAccount(email: String, password: String = "secret1", referralCode: String? = null): String {
        val ref = referralCode?.let { ""","referralCode":"$it"""" } ?: ""
        post("/api/auth/signup", """{"email":"$email","password":"$password","acceptedAgreement":true$ref}""")
        val answer = post("/api/auth/signup/verify", """{"email":"$email","code":"${server.lastCodeFor(email)}"}""")
        return JsonParser.parseString(answer).asJsonObject["token"].asString
    }

    /** Makes an account and signs the app in with it (its token stored, as after a sign-in). */
    fun signInApp(email: String, password: String = "secret1"): String =
        createAccount(email, password).also { AuthTokenStore.setToken(context(), it) }
}

/** Before the app starts: the coach-mark guide skipped, the first-start sign-in prompt shown or done. */
class FirstRunRule(private val showAuthPrompt: Boolean) : ExternalResource() {
    override fun before() {
        runBlocking {
            GuidePrefs.ensureVersion(context())
            GuidePrefs.skipAll(context())
            if (showAuthPrompt) PrefsDataStoreProvider.get(context(), "startup_prefs").edit { it.clear() }
            else StartupPrefs.setAuthPromptDone(context())
        }
    }
}
