/*
 * Click action that switches penState from 0 to 1 and sets the pad's pen color to black.
 */
package io.appmaster.ui.screen.signaturepad

import android.graphics.Color
import androidx.compose.runtime.MutableState
import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlin.jvm.internal.Ref

class SelectBlackPenAction(
	private val penState: MutableState<Int>,
	private val padRef: Ref.ObjectRef<SignaturePad>,
) : () -> Unit {

	override fun invoke() {
		// Acts only while the blue pen is selected, so repeated clicks change nothing; if no pad
		// is bound yet, the state still flips but no color is set.
		if (penState.value == 0) {
			penState.value = 1
			padRef.element?.setPenColor(Color.parseColor("#000000"))
		}
	}

}
