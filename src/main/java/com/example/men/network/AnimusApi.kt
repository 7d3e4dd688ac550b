/*
 * Declares the app's HTTP endpoints as Retrofit suspend methods for billing, rewarded AI sessions,
 * AI intake, chat sessions and messages, authentication, promo codes and referrals. Each call
 * suspends until the parsed body arrives, and a non-success status throws instead of returning a
 * body. No method takes a token, so any Authorization header must be added by the HTTP client, as
 * AuthInterceptor does.
 */
package com.example.men.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AnimusApi {

    @GET("/api/billing/plans")
    suspend fun getBillingPlans(): BillingPlansResponse

    @POST("/api/billing/checkout")
    suspend fun createBillingCheckout(
        @Body body: BillingCheckoutRequest
    ): BillingCheckoutResponse

    @POST("/api/ai/rewarded")
    suspend fun grantRewardedAiSession(
        @Body body: GrantRewardedAiSessionRequest
    ): GrantRewardedAiSessionResponse

    @GET("/api/ai/intake")
    suspend fun getAiIntakeProfile(): AiIntakeResponse

    @POST("/api/ai/intake")
    suspend fun saveAiIntakeProfile(
        @Body body: AiIntakeProfileDto
    ): AiIntakeResponse

    /**
     * Sends mode and latest as query parameters; with the default, mode "x" becomes
     * /api/ai/sessions?mode=x&latest=1.
     */
    @GET("/api/ai/sessions")
    suspend fun getLatestAiSession(
        @Query("mode") mode: String,
        @Query("latest") latest: Int = 1
    ): LatestSessionResponse

    /**
     * Same path as getLatestAiSession; only POST versus GET distinguishes creating from fetching.
     */
    @POST("/api/ai/sessions")
    suspend fun createAiSession(
        @Body body: CreateAiSessionRequest
    ): CreateAiSessionResponse

    /**
     * sessionId is URL-encoded into the path, which sendAiMessage shares with POST.
     */
    @GET("/api/ai/sessions/{sessionId}/messages")
    suspend fun getAiMessages(
        @Path("sessionId") sessionId: String
    ): AiMessagesResponse

    @POST("/api/ai/sessions/{sessionId}/messages")
    suspend fun sendAiMessage(
        @Path("sessionId") sessionId: String,
        @Body body: SendAiMessageRequest
    ): SendAiMessageResponse

    @GET("/api/auth/me")
    suspend fun loadMe(): MeResponse

    @POST("/api/auth/login")
    suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("/api/auth/signup")
    suspend fun signup(@Body body: SignupRequest): BasicResponse

    @POST("/api/promocodes/validate")
    suspend fun validatePromoCode(@Body body: PromoValidationRequest): PromoValidationResponse

    @POST("/api/promocodes/track")
    suspend fun trackPromoCode(@Body body: PromoTrackRequest): BasicResponse

    @GET("/api/referrals")
    suspend fun getReferralStatus(): ReferralStatusResponse

    @POST("/api/referrals/activity")
    suspend fun reportReferralActivity(@Body body: ReferralActivityRequest): ReferralActivityResponse

    /**
     * Signup returns only BasicResponse; an AuthResponse with its optional token comes from this
     * verification step or from login.
     */
    @POST("/api/auth/signup/verify")
    suspend fun verifySignup(@Body body: SignupVerifyRequest): AuthResponse

    @POST("/api/auth/signup/resend")
    suspend fun resendSignupCode(@Body body: SignupResendRequest): BasicResponse

    @POST("/api/auth/logout")
    suspend fun logout(): BasicResponse
}
