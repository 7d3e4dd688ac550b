/*
 * Renders a lazy-list row that shows the shared error state in an error-toned card.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ErrorItem(
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null error becomes empty text.
        MessageCard("Не удалось загрузить тарифы", error.value.orEmpty(), MessageTone.ERROR)
    }
}
