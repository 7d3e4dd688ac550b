package com.example.men.ui

import com.example.men.ai.TherapistMode

/**
 * Callback that passes the chosen mode straight to the view model.
 */
internal class SelectModeAction(
    private val viewModel: AiChatViewModel
) : (TherapistMode) -> Unit {
    override fun invoke(mode: TherapistMode) {
        viewModel.selectMode(mode)
    }

}
