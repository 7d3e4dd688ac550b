/*
 * Forwards each input string to AiChatViewModel.updateInput as a (String) -> Unit callback.
 */
package com.example.men.ui

internal class UpdateInputAction(
    private val viewModel: AiChatViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateInput(input)
    }
}
