/*
 * Lists the destinations a home screen primary action can open.
 */
package com.example.men.ui.home

enum class HomePrimaryAction {
    OPEN_RECOVERY,
    OPEN_CHECKIN,
    OPEN_EXERCISES
}
