// Stand-in for the few members of the Yandex Mobile Ads SDK (com.yandex.mobile.ads) that
// ads/YandexRewardedAds.kt uses. The SDK can't be had here and no ad service is rebuilt: an ad
// "loads" at once, and when shown it reports the reward and then its dismissal. Nothing is drawn
// and nothing goes over the network.
package com.yandex.mobile.ads.common

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequestConfiguration = AdRequestConfiguration(adUnitId)
    }
}

class AdRequestError(val code: Int = 0, val description: String? = null)

class AdError(val description: String? = null)

class ImpressionData(val rawData: String = "")
