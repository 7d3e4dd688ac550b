package com.example.men.ui

/**
 * Callback object that only calls retry on the given view model.
 */
internal class RetryAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }

}
