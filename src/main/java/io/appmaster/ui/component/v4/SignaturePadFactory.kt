package io.appmaster.ui.component.v4

import android.content.Context
import io.appmaster.ui.signaturepad.views.SignaturePad

/**
 * AndroidView factory that hands over a signature pad view created beforehand, so the drawing
 * held by the widget's view survives recomposition.
 */
class SignaturePadFactory(private val signaturePad: SignaturePad) : (Context) -> SignaturePad {
    override fun invoke(context: Context): SignaturePad = signaturePad
}
