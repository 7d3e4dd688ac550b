/*
 * Ordered steps of the PIN setup flow, from intro to completion.
 */
package com.example.men.security

internal enum class PinStep {
    INTRO,
    CREATE,
    CONFIRM,
    BIOMETRIC,
    DONE
}
