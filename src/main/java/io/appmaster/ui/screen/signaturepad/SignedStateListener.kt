/*
 * Mirrors the signature pad's events into a Compose Boolean state: true once signed, false after
 * clearing; starting a stroke changes nothing.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.MutableState
import io.appmaster.ui.signaturepad.views.SignaturePad

class SignedStateListener(private val signedState: MutableState<Boolean>) : SignaturePad.OnSignedListener {
    override fun onStartSigning() {}
    override fun onSigned() {
        signedState.value = true
    }
    override fun onClear() {
        signedState.value = false
    }
}
