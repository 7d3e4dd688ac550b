/*
 * Wraps AiChatViewModel.retry as a () -> Unit callback for UI.
 */
package com.example.men.ui

internal class RetryAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
