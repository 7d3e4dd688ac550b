/*
 * Defines fixed ARGB colour constants: sixteen light-scheme roles, a dark counterpart for each,
 * and accent colours that screens read directly.
 */
package com.example.men.ui.theme

import androidx.compose.ui.graphics.Color

// Light scheme
val AnimusPrimaryLight = Color(0xFF1F8A5B)
val AnimusOnPrimaryLight = Color(0xFFFFFFFF)
val AnimusPrimaryContainerLight = Color(0xFFC9F1DD)
val AnimusOnPrimaryContainerLight = Color(0xFF0B2418)
val AnimusSecondaryLight = Color(0xFF2F9B6C)
val AnimusOnSecondaryLight = Color(0xFFFFFFFF)
val AnimusSecondaryContainerLight = Color(0xFFDDF5EA)
val AnimusOnSecondaryContainerLight = Color(0xFF0B2418)
val AnimusBackgroundLight = Color(0xFFF7F7F4)
val AnimusOnBackgroundLight = Color(0xFF121414)
val AnimusSurfaceLight = Color(0xFFFFFFFF)
val AnimusOnSurfaceLight = Color(0xFF121414)
val AnimusSurfaceVariantLight = Color(0xFFF0F0EA)
val AnimusOnSurfaceVariantLight = Color(0xFF4A4F4B)
/**
 * AnimusOutlineLight holds the same value as AnimusOnSurfaceVariantDark, but the two constants are
 * separate.
 */
val AnimusOutlineLight = Color(0xFFB7C2BC)
val AnimusOutlineVariantLight = Color(0xFFCCD6D0)

// Dark scheme
val AnimusPrimaryDark = Color(0xFF6EE7B7)
val AnimusOnPrimaryDark = Color(0xFF062116)
val AnimusPrimaryContainerDark = Color(0xFF0F3A2A)
/**
 * The on-container dark colours share one value, and so do AnimusOnBackgroundDark and
 * AnimusOnSurfaceDark.
 */
val AnimusOnPrimaryContainerDark = Color(0xFFB9F5DC)
val AnimusSecondaryDark = Color(0xFF34D399)
val AnimusOnSecondaryDark = Color(0xFF04170F)
val AnimusSecondaryContainerDark = Color(0xFF0C2F23)
val AnimusOnSecondaryContainerDark = Color(0xFFB9F5DC)
val AnimusBackgroundDark = Color(0xFF0E1411)
val AnimusOnBackgroundDark = Color(0xFFEAF1EC)
val AnimusSurfaceDark = Color(0xFF121A16)
val AnimusOnSurfaceDark = Color(0xFFEAF1EC)
val AnimusSurfaceVariantDark = Color(0xFF1B2620)
val AnimusOnSurfaceVariantDark = Color(0xFFB7C2BC)
val AnimusOutlineDark = Color(0xFF3B4742)
val AnimusOutlineVariantDark = Color(0xFF2C3832)

// Accents read directly by screens (intake cards, today's done marker).
val Cream = Color(0xFFF5EFE0)
/**
 * CreamDim and Glass have an alpha byte below FF, so they blend with what is drawn beneath; they
 * reuse the RGB of Cream and AnimusSurfaceVariantDark.
 */
val CreamDim = Color(0xB3F5EFE0)
val Glass = Color(0xE61B2620)
val Gold = Color(0xFFD4AF37)
/**
 * Mint repeats AnimusPrimaryDark's value, so editing one leaves the other unchanged.
 */
val Mint = Color(0xFF6EE7B7)
