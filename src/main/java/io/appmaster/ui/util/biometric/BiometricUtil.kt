package io.appmaster.ui.util.biometric

import android.content.Context
import androidx.biometric.BiometricManager

object BiometricUtil {

    /**
     * Returns BiometricManager's status for the given authenticators: BIOMETRIC_SUCCESS when the
     * device can authenticate with them, otherwise one of the BIOMETRIC_ERROR_* codes.
     */
    fun hasBiometricCapability(context: Context, authenticators: Int): Int {
        return BiometricManager.from(context).canAuthenticate(authenticators)
    }
}
