/*
 * Renders the back-to-methods label as a secondary button inside a lazy-list item and runs onBack
 * on tap.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.men.ui.components.AppSecondaryButton

@Composable
fun LazyItemScope.BackButtonItem(onBack: () -> Unit) {
    AppSecondaryButton(text = "Назад к методам терапии", onClick = onBack)
}
