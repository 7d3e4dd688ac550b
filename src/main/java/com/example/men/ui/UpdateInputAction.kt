package com.example.men.ui

/**
 * Callback that forwards each input string to the view model unchanged.
 */
internal class UpdateInputAction(
    private val viewModel: AiChatViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateInput(input)
    }

}
