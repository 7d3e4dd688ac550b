/*
 * Bundles four guide-step flags; allDone is true only when all four are.
 */
package com.example.men.settings

data class GuideProgress(
    val checkInDone: Boolean,
    val aiDone: Boolean,
    val breathDone: Boolean,
    val pinDone: Boolean
) { val allDone: Boolean get() = checkInDone && breathDone && pinDone && aiDone }
