package com.example.men.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Define un paso del tour (spotlight + tooltip).
 *
 * @property targetId Identificador único que se enlaza con `Modifier.tourTarget(targets, targetId)`.
 * @property title Título del tooltip.
 * @property body Descripción del tooltip.
 * @property shape Forma del recorte a resaltar.
 * @property padding Margen (en Dp) alrededor del target para que el recorte abrace el botón/cara.
 */
data class TourStep(
    val targetId: String,
    val title: String,
    val body: String,
    val shape: TourShape = TourShape.Circle,
    val padding: Dp = 12.dp,
)
