/*
 * Runs on the inflated layout view, stores its pad in the shared padRef and wires its signed
 * events to signedState.
 */
package io.appmaster.ui.screen.signaturepad

import android.view.View
import androidx.compose.runtime.MutableState
import io.appmaster.ui.R
import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlin.jvm.internal.Ref

class SignaturePadBinder(
	private val signedState: MutableState<Boolean>,
	private val padRef: Ref.ObjectRef<SignaturePad>,
) : (View) -> Unit {

	override fun invoke(view: View) {
		// The pen, clear and save actions read this same holder, so they reach the pad only after
		// this runs.
		padRef.element = view.findViewById<View>(R.id.signature_pad) as SignaturePad
		// SignaturePadButtonRow reads signedState to enable Save.
		padRef.element?.setOnSignedListener(SignedStateListener(signedState))
	}

}
