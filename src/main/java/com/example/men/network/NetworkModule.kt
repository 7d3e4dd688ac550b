/*
 * Lazily builds one Retrofit AnimusApi client and reuses it while the application context and base
 * URL stay the same; a change to either builds a new client. The OkHttp client underneath adds
 * cookie handling, AuthInterceptor, BASIC logging and 30-second timeouts.
 */
package com.example.men.network

import android.content.Context
import com.example.men.BuildConfig
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    @Volatile
    private var apiInstance: AnimusApi? = null

    /** What the instance was built for (application context, base URL); another pair builds anew. */
    @Volatile
    private var apiKey: Pair<Context, String>? = null

    /**
     * The API's base URL: BuildConfig's, unless the system property "men.server" (e.g.
     * "http://127.0.0.1:8787/") points the app at the stand-in server on this machine.
     */
    fun serverBaseUrl(): String =
        System.getProperty("men.server")?.trim()?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }
            ?: BuildConfig.ANIMUS_API_BASE_URL

    fun api(context: Context): AnimusApi {
        val key = context.applicationContext to serverBaseUrl()
        // Checks once without locking, then again inside synchronized, so two threads that both
        // miss build only one client.
        return apiInstance?.takeIf { apiKey == key } ?: synchronized(this) {
            apiInstance?.takeIf { apiKey == key } ?: buildApi(key.first, key.second).also { apiInstance = it; apiKey = key }
        }
    }

    private fun buildApi(context: Context, baseUrl: String): AnimusApi {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        // Each build gets a fresh in-memory cookie store: ACCEPT_ALL keeps every cookie, and a
        // rebuilt client starts empty.
        val cookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }

        // AuthInterceptor is added before logging, so logged requests already carry its changes;
        // BASIC logs request and response lines, not headers.
        val client = OkHttpClient.Builder()
            .cookieJar(JavaNetCookieJar(cookieManager))
            .addInterceptor(AuthInterceptor(context))
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AnimusApi::class.java)
    }
}
