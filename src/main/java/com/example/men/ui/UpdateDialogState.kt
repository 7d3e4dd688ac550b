package com.example.men.ui

import com.example.men.updates.AppUpdateResult

/**
 * Sealed, so a `when` over these two cases needs no else branch.
 */
private sealed interface UpdateDialogState {
    data class Available(val update: AppUpdateResult) : UpdateDialogState
    data class Message(val title: String, val message: String) : UpdateDialogState
}
