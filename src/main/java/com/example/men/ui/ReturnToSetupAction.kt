/*
 * Wraps AiChatViewModel.returnToSetup as a () -> Unit callback for buttons.
 */
package com.example.men.ui

internal class ReturnToSetupAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.returnToSetup()
    }
}
