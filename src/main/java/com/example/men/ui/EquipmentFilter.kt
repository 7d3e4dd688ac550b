package com.example.men.ui

/**
 * ALL is declared first, so its ordinal is zero.
 */
internal enum class EquipmentFilter {
    ALL,
    HOME,
    GYM
}
