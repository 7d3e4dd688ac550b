/*
 * Holds the two theme choices, light and dark, and nothing else.
 */
package com.example.men.settings

enum class ThemeMode { LIGHT, DARK }
