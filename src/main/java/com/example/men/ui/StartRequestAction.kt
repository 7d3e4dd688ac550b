package com.example.men.ui

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope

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
