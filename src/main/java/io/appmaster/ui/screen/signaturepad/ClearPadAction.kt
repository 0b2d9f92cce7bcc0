/*
 * Clears the signature pad held by the shared reference, doing nothing while that reference is
 * still null.
 */
package io.appmaster.ui.screen.signaturepad

import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlin.jvm.internal.Ref

class ClearPadAction(private val signaturePadRef: Ref.ObjectRef<SignaturePad>) : () -> Unit {
    override fun invoke() {
        signaturePadRef.element?.clear()
    }
}
