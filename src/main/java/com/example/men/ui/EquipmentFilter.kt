/*
 * Lists the equipment filter choices: all, home or gym.
 */
package com.example.men.ui

internal enum class EquipmentFilter {
    ALL,
    HOME,
    GYM
}
