/*
 * Keeps the app lock settings (an enabled flag, a salted PIN hash and a biometric flag) in one
 * preferences DataStore and exposes them as a flow of AppLockState. Enabling stores a fresh salt
 * and the PIN's hash from PinCrypto. Verifying reads one snapshot, rehashes the input with the
 * stored salt and compares the two hashes. Changing the PIN needs the old PIN to verify first, and
 * disabling removes the salt and hash.
 */
package com.example.men.security

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * All methods below read and write this one store, named app_lock.
 */
private val Context.lockDataStore by preferencesDataStore(name = "app_lock")

/**
 * DataStore keys:
 * - enabled: Boolean
 * - pin_salt_b64: String
 * - pin_hash_b64: String
 * - biometric_enabled: Boolean (optional)
 */
object AppLockStore {
    private val KEY_ENABLED = booleanPreferencesKey("enabled")
    private val KEY_SALT = stringPreferencesKey("pin_salt_b64")
    private val KEY_HASH = stringPreferencesKey("pin_hash_b64")
    private val KEY_BIO = booleanPreferencesKey("biometric_enabled")

    fun stateFlow(context: Context): Flow<AppLockState> =
        context.lockDataStore.data.map { p ->
            AppLockState(
                enabled = p[KEY_ENABLED] ?: false,
                pinSet = (p[KEY_SALT]?.isNotBlank() == true) && (p[KEY_HASH]?.isNotBlank() == true),
                biometricEnabled = p[KEY_BIO] ?: false
            )
        }

    suspend fun enableWithPin(context: Context, pin: String, biometricEnabled: Boolean) {
        // Each call makes a new salt, so the same PIN gives a different stored hash each time.
        val salt = PinCrypto.newSaltBase64()
        val hash = PinCrypto.hashPinBase64(pin, salt)
        context.lockDataStore.edit { p ->
            p[KEY_ENABLED] = true
            p[KEY_SALT] = salt
            p[KEY_HASH] = hash
            p[KEY_BIO] = biometricEnabled
        }
    }

    // Only flips the flag and leaves the salt, hash and biometric flag as they are.
    suspend fun setEnabled(context: Context, enabled: Boolean) {
        context.lockDataStore.edit { p -> p[KEY_ENABLED] = enabled }
    }

    suspend fun disable(context: Context) {
        context.lockDataStore.edit { p ->
            p[KEY_ENABLED] = false
            p[KEY_BIO] = false
            p.remove(KEY_SALT)
            p.remove(KEY_HASH)
        }
    }

    suspend fun setBiometricEnabled(context: Context, enabled: Boolean) {
        context.lockDataStore.edit { p -> p[KEY_BIO] = enabled }
    }

    /**
     * One-time verify to snapshot saved hash/salt and compare constant-time.
     */
    suspend fun verifyPinOnce(context: Context, pin: String): Boolean {
        val p = context.lockDataStore.data.first()
        // With no stored salt or hash, no PIN verifies.
        val salt = p[KEY_SALT] ?: return false
        val hash = p[KEY_HASH] ?: return false
        val computed = PinCrypto.hashPinBase64(pin, salt)
        return PinCrypto.constantTimeEquals(computed, hash)
    }

    suspend fun changePin(context: Context, oldPin: String, newPin: String): Boolean {
        val ok = verifyPinOnce(context, oldPin)
        if (!ok) return false
        val salt = PinCrypto.newSaltBase64()
        val hash = PinCrypto.hashPinBase64(newPin, salt)
        // Only the salt and hash are replaced, so the enabled and biometric flags keep their
        // values.
        context.lockDataStore.edit { p ->
            p[KEY_SALT] = salt
            p[KEY_HASH] = hash
        }
        return true
    }
}
