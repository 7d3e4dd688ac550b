package com.example.men.ui

/**
 * Callback object that only calls send on the given view model.
 */
internal class SendAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.send()
    }

}
