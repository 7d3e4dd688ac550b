/*
 * Composable button label that shows "Позже" when source equals "guide" exactly, case-sensitive,
 * and "Отмена" for every other value.
 */
package com.example.men.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class PinSetupButtonLabel(
    private val source: String,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = if (source == "guide") "Позже" else "Отмена"
        )
    }
}
