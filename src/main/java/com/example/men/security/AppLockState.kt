package com.example.men.security

/** What AppLockStore holds: the lock switch, whether a PIN is stored, and biometric unlock. */
data class AppLockState(
    val enabled: Boolean = false,
    val pinSet: Boolean = false,
    val biometricEnabled: Boolean = false
)
