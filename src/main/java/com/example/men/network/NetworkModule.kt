package com.example.men.network

import android.content.Context
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    /**
     * Volatile lets the unlocked read see a fully built instance.
     */
    @Volatile
    private var apiInstance: AnimusApi? = null

    fun api(context: Context): AnimusApi {
        return apiInstance ?: synchronized(this) {
            // Rechecked under the lock so racing callers build one client; the application context
            // avoids holding an Activity.
            apiInstance ?: buildApi(context.applicationContext).also { apiInstance = it }
        }
    }

    private fun buildApi(context: Context): AnimusApi {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        // Cookies are kept in memory only and shared across all calls.
        val cookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }

        // Auth runs first, so logging sees the request it produces.
        val client = OkHttpClient.Builder()
            .cookieJar(JavaNetCookieJar(cookieManager))
            .addInterceptor(AuthInterceptor(context))
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AnimusApi::class.java)
    }
}
