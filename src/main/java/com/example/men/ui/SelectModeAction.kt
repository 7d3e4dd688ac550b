/*
 * Adapts AiChatViewModel.selectMode to a (TherapistMode) -> Unit callback and forwards the chosen
 * mode unchanged.
 */
package com.example.men.ui

import com.example.men.ai.TherapistMode

internal class SelectModeAction(
    private val viewModel: AiChatViewModel
) : (TherapistMode) -> Unit {
    override fun invoke(mode: TherapistMode) {
        viewModel.selectMode(mode)
    }
}
