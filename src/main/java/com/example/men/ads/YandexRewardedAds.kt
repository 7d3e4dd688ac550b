/*
 * Wraps one Yandex rewarded ad in a suspend call on the main thread that returns whether the user
 * earned the reward. A loader fetches the ad, and its load listener attaches an event listener and
 * shows the ad. Dismissal, a load or show failure, or a timeout ends the call, and the shared
 * local state plus cleanup keep it to a single result.
 */
package com.example.men.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun getConfiguredYandexRewardedAdUnitId(): String {
    // Trimmed so that an ID made only of whitespace counts as blank in showYandexRewardedAd.
    return "YOUR_REWARDED_AD_UNIT_ID".trim()
}

suspend fun showYandexRewardedAd(
    activity: Activity,
    adUnitId: String = getConfiguredYandexRewardedAdUnitId()
): Boolean = withContext(Dispatchers.Main.immediate) {
    if (adUnitId.isBlank()) {
        throw YandexRewardedAdsException(
            "Rewarded-реклама пока не настроена. Добавь ID rewarded-блока РСЯ."
        )
    }

    suspendCancellableCoroutine { continuation ->
        val handler = Handler(Looper.getMainLooper())
        // Guards finishSuccess and finishError so that a late timeout or SDK callback arriving
        // after the first result cannot resume the continuation twice.
        var finished = false
        var rewardEarned = false
        var rewardedAd: RewardedAd? = null
        var rewardedAdLoader: RewardedAdLoader? = RewardedAdLoader(activity)

        fun cleanup() {
            // Drops the pending timeout and detaches both listeners so that no callback reaches
            // this coroutine after it ends.
            handler.removeCallbacksAndMessages(null)
            rewardedAd?.setAdEventListener(null)
            rewardedAd = null
            rewardedAdLoader?.setAdLoadListener(null)
            rewardedAdLoader = null
        }

        fun finishSuccess(value: Boolean) {
            if (finished) return
            finished = true
            cleanup()
            continuation.resume(value)
        }

        fun finishError(message: String, throwable: Throwable? = null) {
            if (finished) return
            finished = true
            cleanup()
            continuation.resumeWithException(YandexRewardedAdsException(message, throwable))
        }

        // If neither dismissal nor a failure arrives within REWARDED_TIMEOUT_MS, which is 120000
        // ms, the call fails with an exception.
        handler.postDelayed({
            finishError("Не удалось завершить показ rewarded-рекламы. Попробуй ещё раз.")
        }, REWARDED_TIMEOUT_MS)

        // Cancelling the caller only releases the timer and listeners; no result is delivered.
        continuation.invokeOnCancellation { cleanup() }

        val listener = object : RewardedAdLoadListener {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                ad.setAdEventListener(object : RewardedAdEventListener {
                    override fun onAdShown() = Unit

                    override fun onAdFailedToShow(adError: AdError) {
                        finishError(adError.description ?: "Не удалось открыть rewarded-рекламу.")
                    }

                    override fun onAdDismissed() {
                        // The result is true only if onRewarded fired before the ad closed;
                        // closing early returns false rather than throwing.
                        finishSuccess(rewardEarned)
                    }

                    override fun onAdClicked() = Unit

                    override fun onAdImpression(impressionData: ImpressionData?) = Unit

                    override fun onRewarded(reward: Reward) {
                        rewardEarned = true
                    }
                })
                ad.show(activity)
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                finishError(adRequestError.description ?: "Не удалось загрузить rewarded-рекламу.")
            }
        }

        // The listener is attached before the request starts.
        rewardedAdLoader?.setAdLoadListener(listener)
        rewardedAdLoader?.loadAd(AdRequestConfiguration.Builder(adUnitId).build())
    }
}

private const val REWARDED_TIMEOUT_MS = 120_000L
