package com.example.men.ui

/**
 * Callback object that only asks the view model to open the mode picker.
 */
internal class OpenModePickerAction(
    private val viewModel: AiChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openModePicker()
    }

}
