/*
 * Shows a white check icon, tinted through the fragment's colorTools, only while penState is 1,
 * which SelectBlackPenAction sets when the black pen is chosen.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun CheckIconWhenStateOne(
	penState: MutableState<Int>,
	fragment: SignaturePadFragment
) {
	if (penState.value == 1) {
		FontAwesomeIconComponent(
			icon = "fa-regular fa-check",
			color = "#FFFFFF",
			colorTools = fragment.colorTools
		)
	}
}
