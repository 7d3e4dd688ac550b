package com.example.men.ui

/**
 * ALL is declared first, so its ordinal is zero.
 */
private enum class EquipmentFilter {
    ALL,
    HOME,
    GYM
}
