/*
 * Draws the "Чек-ин" label with 10 dp horizontal and 6 dp vertical padding, in labelMedium type
 * and the scheme's onSurfaceVariant color.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class CheckinLabelContent(private val cs: ColorScheme) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            text = "Чек-ин",
            style = MaterialTheme.typography.labelMedium,
            color = cs.onSurfaceVariant
        )
    }
}
