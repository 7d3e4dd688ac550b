package com.example.men.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Copy icon button; shows a check mark while success is true.
@Composable
fun AppClipboardButton(
    success: Boolean,
    copyDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            imageVector = if (success) Icons.Filled.Check else Icons.Filled.ContentCopy,
            contentDescription = copyDescription,
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
