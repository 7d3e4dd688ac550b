/*
 * Adapts AiChatViewModel.openModePicker to a plain () -> Unit click callback.
 */
package com.example.men.ui

internal class OpenModePickerAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openModePicker()
    }
}
