/*
 * Unregisters a lifecycle observer from its owner once the Compose effect that returned this
 * result is disposed.
 */
package com.example.men.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class SettingsScreenObserverDisposer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts on changed keys.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
