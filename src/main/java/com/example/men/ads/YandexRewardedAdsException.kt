/*
 * Error type that showYandexRewardedAd throws with a user-facing message.
 */
package com.example.men.ads

class YandexRewardedAdsException(
    message: String,
    cause: Throwable? = null
) : IllegalStateException(message, cause)
