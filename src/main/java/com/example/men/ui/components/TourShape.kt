package com.example.men.ui.components

/**
 * Forma del recorte (spotlight) para resaltar un área en el tour.
 *
 * - [Circle]: ideal para botones circulares (avatar, mic, etc.).
 * - [RoundedRect]: ideal para cards, bottom-bar o secciones.
 */
enum class TourShape {
    /**
     * Cuts the largest circle that fits the padded target, centred on it.
     */
    Circle,
    RoundedRect,
}
