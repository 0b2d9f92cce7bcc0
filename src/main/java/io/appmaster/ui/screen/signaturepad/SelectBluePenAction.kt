/*
 * Click action that switches penState from 1 to 0 and sets the pad's pen color to blue.
 */
package io.appmaster.ui.screen.signaturepad

import android.graphics.Color
import androidx.compose.runtime.MutableState
import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlin.jvm.internal.Ref

class SelectBluePenAction(
	private val penState: MutableState<Int>,
	private val padRef: Ref.ObjectRef<SignaturePad>,
) : () -> Unit {

	override fun invoke() {
		// Acts only while the black pen is selected; with no bound pad, the state flips but the
		// color call is skipped.
		if (penState.value == 1) {
			penState.value = 0
			padRef.element?.setPenColor(Color.parseColor("#0064C0"))
		}
	}

}
