/*
 * Clears FLAG_SECURE from the activity window on dispose, undoing the flag the setup screen adds;
 * with a null activity it does nothing.
 */
package com.example.men.security

import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.FragmentActivity

internal class SecureFlagDisposable(
    private val activity: FragmentActivity?
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
