/*
 * Draws the filled offer-tag icon for promo codes, tinted with the scheme's primary colour.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PromoCodeIcon(cs: ColorScheme) {
    // A null content description marks the icon as decorative for accessibility services.
    Icon(
        imageVector = Icons.Filled.LocalOffer,
        contentDescription = null,
        tint = cs.primary,
        modifier = Modifier.padding(12.dp),
    )
}
