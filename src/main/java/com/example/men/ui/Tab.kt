/*
 * Lists four tabs with string ids. HOME shares the id "home" with Route.Home, though the two types
 * are unrelated.
 */
package com.example.men.ui

enum class Tab(val id: String) { HOME("home"), AI("ai"), RECOVERY("recovery"), MORE("more") }
