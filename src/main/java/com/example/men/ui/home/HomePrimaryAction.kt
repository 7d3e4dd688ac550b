package com.example.men.ui.home

/**
 * Any exhaustive when over this enum must handle a new entry.
 */
enum class HomePrimaryAction {
    OPEN_RECOVERY,
    OPEN_CHECKIN,
    OPEN_EXERCISES
}
