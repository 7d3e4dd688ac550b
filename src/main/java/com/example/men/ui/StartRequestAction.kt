package com.example.men.ui

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.example.men.ads.YandexRewardedAdsException
import com.example.men.ads.showYandexRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback object for starting a request. All arguments are fixed when it is built.
 */
internal class StartRequestAction(
    private val aiState: AiChatUiState,
    private val aiViewModel: AiChatViewModel,
    private val activity: FragmentActivity,
    private val uiScope: CoroutineScope,
    private val showingRewardedAd: MutableState<Boolean>
) : () -> Unit {
    /**
     * showingRewardedAd is passed as MutableState so the handler can change it.
     */
    override fun invoke() {
        handleStartRequested(aiState, aiViewModel, activity, uiScope, showingRewardedAd)
    }

}

/**
 * The ad gate: on the free plan a session starts only after a rewarded ad that granted its reward
 * (then the server is asked for the grant); a dismissed ad without the reward starts nothing.
 * Other plans start at once.
 */
internal fun handleStartRequested(
    aiState: AiChatUiState,
    aiViewModel: AiChatViewModel,
    activity: FragmentActivity,
    uiScope: CoroutineScope,
    showingRewardedAd: MutableState<Boolean>
) {
    if (!aiState.requiresRewardedAd) {
        aiViewModel.startSelectedSession()
        return
    }
    if (showingRewardedAd.value) return
    showingRewardedAd.value = true
    uiScope.launch {
        try {
            if (showYandexRewardedAd(activity)) aiViewModel.startSelectedSessionAfterRewardGrant()
        } catch (e: YandexRewardedAdsException) {
            aiViewModel.showError(e.message ?: "Не удалось показать rewarded-рекламу.")
        } finally {
            showingRewardedAd.value = false
        }
    }
}
