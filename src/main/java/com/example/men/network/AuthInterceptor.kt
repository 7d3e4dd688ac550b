/*
 * Reads the stored token on each request and adds it as a Bearer Authorization header; without a
 * non-blank token the request is sent unchanged.
 */
package com.example.men.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AuthTokenStore.getToken(context)
        val request = chain.request().newBuilder().apply {
            if (!token.isNullOrBlank()) {
                header("Authorization", "Bearer $token")
            }
        }.build()

        return chain.proceed(request)
    }
}
