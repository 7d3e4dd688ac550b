package com.example.men.ui

/**
 * Callback object that only calls returnToSetup on the view model.
 */
internal class ReturnToSetupAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.returnToSetup()
    }

}
