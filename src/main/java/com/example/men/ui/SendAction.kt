/*
 * Wraps AiChatViewModel.send as a () -> Unit callback for UI.
 */
package com.example.men.ui

internal class SendAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.send()
    }
}
